package com.calvoto.globalgs.lesson

import android.app.AlertDialog

import com.calvoto.globalgs.R
import com.calvoto.globalgs.Util.PreferenceUtil
import com.calvoto.globalgs.user.UserInfoResult

import retrofit2.b_2
import retrofit2.d_2
import retrofit2.l_2

class GDRUserInfoCallback(private val activity: LessonActivity) : d_2<UserInfoResult> {

    override fun onResponse(call: b_2<UserInfoResult>, response: l_2<UserInfoResult>) {

        // When a() is null, nothing is stored and neither modeSetting nor initialize runs.
        if (response.a() != null) {

            val data = response.a()!!.userInfoData

            // Null fields are passed on as null. All three values are stored before modeSetting
            // and initialize run.
            PreferenceUtil.setProcode(activity, data?.proCode)
            PreferenceUtil.setProStatus(activity, data?.affiliationStatus)
            PreferenceUtil.setProModeStatus(activity, data?.modeStatus)

            activity.modeSetting()
            activity.initialize()

        }
    }

    override fun onFailure(call: b_2<UserInfoResult>, t: Throwable) {
        // The dialog cannot be cancelled, so its button is the only way out, and that button
        // finishes the activity.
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
