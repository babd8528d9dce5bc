/*
 * Applies the lesson detail reply to LessonActivity. If no video URL is given, it closes the
 * screen; otherwise it creates the player fragment and sets up the lesson menu. With a URL, it
 * also requests pin and reply data and stores the registering user number, nasmo id, type and
 * open-request status on the activity. From those values it enables or disables the shot-data and
 * publish-request controls. Nothing happens when the body or its datas is null, and onFailure does
 * nothing, so a failed call leaves the screen unchanged.
 */
package com.calvoto.globalgs.lesson

import android.app.AlertDialog
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.calvoto.globalgs.R
import com.calvoto.globalgs.lesson.lesson.detail.LessonDetailResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LessonDetailCallback(private val builder: AlertDialog.Builder, private val activity: LessonActivity) : Callback<LessonDetailResult> {

    override fun onResponse(call: Call<LessonDetailResult>, response: Response<LessonDetailResult>) {

        // The whole handler is skipped when body or datas is null; data is the same object the
        // later response.body()?.datas reads return.
        response.body()?.datas?.let { data ->

            val videourl = response.body()?.datas?.videoUrl

            // Both null and an empty string count as missing and lead to a non-cancelable dialog
            // whose button closes the activity.
            if (videourl.isNullOrEmpty()) {
                builder
                        .setMessage(activity.getString(R.string.path_to_the_lesson_video_does_not_exist))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.check)) { dialog, _ ->
                            dialog.dismiss()
                            activity.finish()
                        }
                        .show()

            } else {
                val url = response.body()?.datas?.videoUrl
                activity.createNasmoPlayerFragment(url)

                activity.lessonPinData()
                activity.lessonReplyListData()

                val regiNum = response.body()?.datas?.userNo
                activity.lessonRegistUserNo = regiNum

                val id = data.nasmoId

                // The shot-data button, icon and label are disabled when nasmoId is null or the
                // string "0"; any other id leaves their enabled state as it was.
                if (id == null) {
                    activity.findViewById<FrameLayout>(R.id.lesson_menu_btn_shotdata).isEnabled = false
                    activity.findViewById<ImageView>(R.id.lesson_menu_img_shotdata).isEnabled = false
                    activity.findViewById<TextView>(R.id.lesson_menu_text_shotdata).isEnabled = false
                } else {
                    activity.nasmoId = id
                    if (activity.nasmoId == "0") {
                        activity.findViewById<FrameLayout>(R.id.lesson_menu_btn_shotdata).isEnabled = false
                        activity.findViewById<ImageView>(R.id.lesson_menu_img_shotdata).isEnabled = false
                        activity.findViewById<TextView>(R.id.lesson_menu_text_shotdata).isEnabled = false
                    }
                }

                val type = response.body()?.datas?.type
                activity.nasmoType = type

                val openReqStatus = data.openReqStatus
                activity.openStatus = openReqStatus

                // openReqStatus chooses the publish-request controls. "1" disables the button,
                // marks the icon and label selected and shows the disclosed text. "2" enables all
                // three and shows the request text. "3" disables all three with the request text,
                // and "4" disables them with the requesting text. Any other value, including null,
                // leaves the controls untouched.
                when (openReqStatus) {
                    "1" -> {
                        activity.findViewById<FrameLayout>(R.id.lesson_menu_btn_requestRepublic).isEnabled = false
                        activity.findViewById<ImageView>(R.id.lesson_menu_img_requestRepublic)?.isSelected = true
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.isSelected = true
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.text = activity.getString(R.string.disclosed)
                    }
                    "2" -> {
                        activity.findViewById<FrameLayout>(R.id.lesson_menu_btn_requestRepublic).isEnabled = true
                        activity.findViewById<ImageView>(R.id.lesson_menu_img_requestRepublic).isEnabled = true
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.isEnabled = true
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.text = activity.getString(R.string.request_showing_the_video)
                    }
                    "3" -> {
                        activity.findViewById<FrameLayout>(R.id.lesson_menu_btn_requestRepublic).isEnabled = false
                        activity.findViewById<ImageView>(R.id.lesson_menu_img_requestRepublic).isEnabled = false
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.isEnabled = false
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.text = activity.getString(R.string.request_showing_the_video)
                    }
                    "4" -> {
                        activity.findViewById<FrameLayout>(R.id.lesson_menu_btn_requestRepublic).isEnabled = false
                        activity.findViewById<ImageView>(R.id.lesson_menu_img_requestRepublic).isEnabled = false
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.isEnabled = false
                        activity.findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.text = activity.getString(R.string.requesting)
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<LessonDetailResult>, t: Throwable) {

    }
}
