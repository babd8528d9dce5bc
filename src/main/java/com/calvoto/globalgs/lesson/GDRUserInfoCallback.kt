/*
 * Handles the Retrofit reply carrying the user's info for LessonActivity. When a body arrives, it
 * stores the pro code, affiliation status and mode status in preferences, passing null for each if
 * userInfoData is null. It then calls modeSetting and then initialize once those values are saved.
 * A missing body, as Retrofit gives for any non-2xx reply, goes to onFailure, which shows a
 * non-cancelable dialog whose only button closes the activity.
 */
package com.calvoto.globalgs.lesson

import android.app.AlertDialog

import com.calvoto.globalgs.R
import com.calvoto.globalgs.Util.PreferenceUtil
import com.calvoto.globalgs.user.UserInfoResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GDRUserInfoCallback(private val activity: LessonActivity) : Callback<UserInfoResult> {

    override fun onResponse(call: Call<UserInfoResult>, response: Response<UserInfoResult>) {

        // When body() is null, nothing is stored and neither modeSetting nor initialize runs.
        if (response.body() != null) {

            val data = response.body()!!.userInfoData

            PreferenceUtil.setProcode(activity, data?.proCode)
            PreferenceUtil.setProStatus(activity, data?.affiliationStatus)
            PreferenceUtil.setProModeStatus(activity, data?.modeStatus)

            activity.modeSetting()
            activity.initialize()

        } else {
            // Reuses the failure dialog for an empty body; the status code, e.g. HTTP 404, goes
            // only into the Throwable and is not shown.
            onFailure(call, Throwable("HTTP ${response.code()}"))
        }
    }

    override fun onFailure(call: Call<UserInfoResult>, t: Throwable) {
        AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.fail_to_download_the_information_of_user))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.check)) { dialog, i -> dialog.dismiss()
                    activity.finish()
                }
                .show()
        call.isCanceled
    }
}
