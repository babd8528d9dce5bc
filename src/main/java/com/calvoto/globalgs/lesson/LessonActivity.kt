/*
 * Drives a single lesson screen that either registers a new lesson or shows an existing lesson
 * with its reply thread, choosing between the two from the intent's mode extra. Startup runs in a
 * fixed order: storage permission, then a delayed user-info request whose callback runs
 * modeSetting and initialize, then scheme parsing, button wiring, and either the detail request or
 * the video player setup. The draft being written lives in registData and is sent as a multipart
 * upload by registLesson or registReply. fileUploadType records which of the two ran, so
 * uploadFinish and uploadFail can branch on it. Reply paging shares lastNo and isFirstRequest with
 * the recycler's endless listener, and full-screen video toggles which surrounding views are
 * shown.
 */
package com.calvoto.globalgs.lesson

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calvoto.globalgs.R
import com.calvoto.globalgs.Util.DataUtil
import com.calvoto.globalgs.Util.DialogUtil
import com.calvoto.globalgs.Util.FileUtil
import com.calvoto.globalgs.Util.KeyboardUtil
import com.calvoto.globalgs.Util.LogUtil
import com.calvoto.globalgs.Util.PermissionUtil
import com.calvoto.globalgs.Util.PreferenceUtil
import com.calvoto.globalgs.Util.UIUtil
import com.calvoto.globalgs.application.GDRApplicationContext
import com.calvoto.globalgs.component.GDRImageView
import com.calvoto.globalgs.component.GDRUploadProgressBarLayout
import com.calvoto.globalgs.config.GDRURL
import com.calvoto.globalgs.lesson.lesson.LessonAdapter
import com.calvoto.globalgs.lesson.lesson.VoiceManager
import com.calvoto.globalgs.lesson.lesson.detail.LessonDetailPinArrResult
import com.calvoto.globalgs.lesson.lesson.detail.LessonDetailResult
import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity
import com.calvoto.globalgs.lesson.lesson.reply.LessonReplyData
import com.calvoto.globalgs.lesson.lesson.reply.LessonReplyListResult
import com.calvoto.globalgs.lesson.menu.history.LessonHistoryActivity
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomActivity
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomData
import com.calvoto.globalgs.lesson.menu.republic.LessonRepublicRequestResult
import com.calvoto.globalgs.lesson.menu.shotdata.ShotDataActivity
import com.calvoto.globalgs.lesson.nasmo.CustomNasmoFragment
import com.calvoto.globalgs.lesson.nasmo.NasmoPinToFixBar
import com.calvoto.globalgs.lesson.recvoice.RecVoice
import com.calvoto.globalgs.lesson.video.encoding.MediaHelper
import com.calvoto.globalgs.network.GDRApiRequest
import com.calvoto.globalgs.network.GDRApiService
import com.calvoto.globalgs.network.multipart.MultiPartUploadActivity
import com.calvoto.globalgs.network.response.ApiCommonResult
import com.calvoto.globalgs.service.FileUplaodService
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzcomponentmodule.GZRecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements View.OnClickListener for every button wired in initializeButton, and
 * RecVoice.VoiceRecodingListener so that a finished recording reaches recordingComplete. handler,
 * requestFileUpload and the loading indicator methods are used here but not declared in this
 * class.
 */
class LessonActivity : MultiPartUploadActivity(), View.OnClickListener, RecVoice.VoiceRecodingListener {

    /**
     * Intent extra keys and mode values shared with callers. The mode extra is compared only
     * against LESSON_DETAIL, so any other string, LESSON_REGIST included, puts the screen in
     * registration mode.
     */
    companion object {
        @JvmStatic
        val LESSON_MODE = "mode"
        @JvmStatic
        val LESSON_VIDEO_PATH = "path"
        @JvmStatic
        val LESSON_REGIST_DATA = "data"
        @JvmStatic
        val LESSON_REGIST = "regist"
        @JvmStatic
        val LESSON_DETAIL = "detail"
        val LESSON_REQUEST_DETAIL_COMPLETE = 2001
        val LESSON_REQUEST_REPLY_LIST_COMPLETE = 2002

        /**
         * 현재 에디트 모드인지 상태값
         */
        @JvmStatic
        var editableState = false
        /**
         * Both flags are static, so every instance shares them. videoScreenFullSize writes them
         * each time the player changes size, and they keep the last written values after this
         * screen finishes.
         */
        @JvmStatic
        var videoFullScreenState = false


    }

    /**
     * Request codes for the menu screens. Only LESSON_REQUEST_REFERENCE has a branch in
     * onActivityResult, so results returned under the other codes are ignored here.
     */
    val LESSON_REQUEST_REFERENCE = 1001
    val LESSON_REQUEST_SHOTDATA = 1002
    val LESSON_REQUEST_HISTORY = 1003
    val LESSON_REQUEST_REQUEST_REPUBLIC = 1004



    /**
     * Item count reported by the last onLoadMore call. It is used as the start position when a
     * later reply page is announced through notifyItemRangeInserted.
     */
    var totalItemCount: Int = 0

    lateinit var adapter: LessonAdapter
    /**
     * Defaults to detail mode. modeSetting replaces it from the intent, and uploadFinish switches
     * it back to detail after a lesson is registered, so the next send becomes a reply.
     */
    var current_lesson_mode = LESSON_DETAIL

    /**
     * Key/value pairs parsed from the "scheme" extra. requestRepublic, lessonPinData and
     * lessonReplyListData force-unwrap lessonSeq from this map and call toInt on it, so they throw
     * if the key is absent or not numeric.
     */
    var schemeDataMap = HashMap<String, String>()
    /**
     * Voice recording needs the microphone plus storage. nasmoPermissions below is the
     * storage-only subset that onCreate requires before anything loads, and whose current state is
     * also handed to the player fragment.
     */
    var permissions = arrayOf(
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    var nasmoPermissions = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Set when the scheme carries inputEnabled with any value other than true. It always hides the
     * more button and stops visibilityComponent from touching the input bar. showInputLayout
     * resets it.
     */
    var isRepublic = false
    /**
     * True when preferences do not mark the user as a pro. Pro users get the side menu and the
     * edit button; other users get the more button.
     */
    var isUser = false
    /**
     * Draft of the lesson or reply being written: text state, voice path and duration, pin bitmaps
     * and their temp files, reference and link metadata, plus uploadType ("1" new, "2" edit) and
     * sequence numbers. uploadFinish replaces it with a cleared copy after a successful send.
     */
    var registData = LessonReplyData()
    /**
     * Defaults sent to ShotDataActivity. launchShotDataActivity prefers the scheme's type over
     * nasmoType whenever the scheme has one.
     */
    var nasmoId = "0"
    var nasmoType: String? = "gs"
    /**
     * Holds "registLesson", "registReply" or an empty string. The two request builders set it, and
     * uploadFinish and the resend button in uploadFail read it to know which result to handle or
     * which request to resend.
     */
    var fileUploadType = ""
    lateinit var nasmoFragment: CustomNasmoFragment


    // 레슨답글 리스트 관련
    lateinit var lessonDatas: ArrayList<LessonReplyData>
    /**
     * Reply paging cursor. It is 0 before the first page, then the qnaSeq of the last reply
     * received, and -1 once a response arrives with no body, which stops later pages.
     * replyDataSize is the page size sent with each request.
     */
    var lastNo: Int = 0
    val replyDataSize = 10
    /**
     * Stays true until a page with at least one reply arrives. While it is true,
     * lessonReplyListData skips the -1 check and redraws with notifyDataSetChanged instead of a
     * range insert.
     */
    var isFirstRequest = true
    
    /**
     * Guards uploadLessonData against a second send while one is running. uploadFail, uploadCancel
     * and uploadFinish clear it.
     */
    var fileUploadState = false
    var proCode:String? = null
    /**
     * proCode is read from preferences in modeSetting. Both values are passed to
     * LessonHistoryActivity, and either may be null there.
     */
    var lessonRegistUserNo:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature has to run before setContentView, otherwise the platform throws, so it
        // comes first.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson)
        // Nothing loads without external storage access. When access is missing, the result comes
        // back to onRequestPermissionsResult: a denial closes the screen, and a grant under
        // request code 7 restarts GDRUserInfoSetting.
        if (PermissionUtil.check(this, nasmoPermissions)) {
            GDRUserInfoSetting()
        } else {
            PermissionUtil.request(this, nasmoPermissions, PermissionUtil.PERMISSION_EXTERNAL_RW)
        }

    }
    
    /**
     * Loads user info one second after the call, with the loading indicator shown. modeSetting
     * must run before initialize because initialize branches on current_lesson_mode, which
     * modeSetting sets. GDRUserInfoCallback stores the user's pro values and runs both once the
     * body arrives; a failure shows a dialog that closes the screen.
     */
    fun GDRUserInfoSetting() {
        showLoadingIndicator()
        handler.postDelayed({
            GDRApiRequest.Builder(this)
                    .create(GDRApiService::class.java)
                    .userinfo(Auth.getGZSessionID(this))
                    .enqueue(GDRUserInfoCallback(this))
        }, 1000)
    }

    /**
     * Order matters here. initializeSchemeData must fill schemeDataMap and registData.videoUrl
     * before initializeButton reads inputEnabled and before lessonDetailData reads lessonSeq.
     * Regist mode builds the player right away from the intent's video path; detail mode only
     * starts the detail request and does not create the player here.
     */
    public override fun initialize() {
        initUploadProgress()
        initializeSchemeData()
        initializeButton()
        if (isDetailMode()) {
            lessonDetailData()
        } else {
            createNasmoPlayerFragment(registData.videoUrl)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single denied permission is enough to show a non-cancelable dialog whose button
        // finishes the activity, and the method returns before the request code is checked. An
        // empty result array, as when the request is interrupted, skips the loop and goes on to
        // the branches below.
        val length = grantResults.size
        for (i in 0 until length) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.nasmo_permission))
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.check)) { dialog, which ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                return
            }
        }
        // Code 7 retries the startup user-info load and code 3 retries voice recording, both after
        // every permission was granted. Other codes do nothing further.
        when (requestCode) {
            7 -> {
                GDRUserInfoSetting()
            }
            3 -> {
                launchVoiceRecording()

            }
        }
    }

    /**
     * Cancelling from the progress bar first goes through uploadCancel, which resets the buttons
     * and the send guard. It then stops the upload service and hides the bar before telling the
     * user.
     */
    private fun initUploadProgress() {
        findViewById<GDRUploadProgressBarLayout>(R.id.lesson_regist_upload_progress).setText(this.getString(R.string.uploading_the_lesson_video))
        findViewById<GDRUploadProgressBarLayout>(R.id.lesson_regist_upload_progress).setCancelButtonOnClickListener {
            uploadCancel()
            this.stopFileUploadService()
            this.hideProgress()
            DialogUtil.setMessage(this, this.getString(R.string.video_upload_stopped))
        }
    }

    /**
     * The video path extra seeds registData.videoUrl for regist mode. With no scheme extra,
     * schemeDataMap stays the empty map created at construction, so every later containsKey check
     * fails and the defaults apply.
     */
    private fun initializeSchemeData(): Boolean {

        var isExtraSchemeData = false
        if(intent.getStringExtra(LESSON_VIDEO_PATH)!= null) {
            registData.videoUrl = intent.getStringExtra(LESSON_VIDEO_PATH)
        }

        if (intent.getStringExtra("scheme") != null) {

            val data = intent.getStringExtra("scheme")
            schemeDataMap = DataUtil.schemeParser(data ?: "")



        }
        return isExtraSchemeData
    }

    /**
     * Must run before initialize. Without a mode extra nothing changes here: the mode stays
     * detail, and the input guide and menu keep their layout defaults. In detail mode the input
     * guide is hidden and only pro users get the menu. In regist mode the guide is shown, and one
     * second later, through the handler, the text field takes focus and the keyboard opens.
     */
    internal fun modeSetting() {
        proCode = PreferenceUtil.proCode(this)
        isUser = !PreferenceUtil.isPro(this)


        if (intent.getStringExtra(LESSON_MODE) != null) {
            current_lesson_mode = intent.getStringExtra(LESSON_MODE) ?: ""

            if (isDetailMode()) {
                findViewById<FrameLayout>(R.id.lesson_layout_input_guide).visibility = View.GONE
                if (!isUser) {
                    findViewById<FrameLayout>(R.id.lesson_menu).visibility = View.VISIBLE
                }
            } else {
                handler.postDelayed({
                    findViewById<EditText>(R.id.lesson_edit_contents).requestFocus()
                    KeyboardUtil.show(this, findViewById<EditText>(R.id.lesson_edit_contents))
                }, 1000)
                findViewById<FrameLayout>(R.id.lesson_layout_input_guide).visibility = View.VISIBLE

            }
        }
    }


    /**
     * Creates a fresh reply list on each call and hands the same list and layout manager to
     * LessonAdapter. Stable IDs let the adapter keep item identity across notifyDataSetChanged
     * calls. Its only caller is createNasmoPlayerFragment, so the recycler exists only once the
     * player does.
     */
    private fun initializeRecycler() {



        val lm = LinearLayoutManager(this)
        lessonDatas = ArrayList()


        adapter = LessonAdapter(this, lessonDatas, lm)
        adapter.setHasStableIds(true)

        findViewById<GZRecyclerView>(R.id.lesson_recycler).setAdapter(adapter)
        findViewById<GZRecyclerView>(R.id.lesson_recycler).setLayoutManager(lm)
        findViewById<GZRecyclerView>(R.id.lesson_recycler).setHasFixedSize(true)


        // onLoadMore fetches only while the recycler's loadMoreState is true, then re-arms the
        // flag. uploadFinish turns the flag off before adding a new row, so a load-more fired by
        // that insert skips one fetch and the next scroll fetches normally. lessonReplyListData
        // also sets the flag to true itself.
        findViewById<GZRecyclerView>(R.id.lesson_recycler).setEndlessListener(object : GZRecyclerView.EndlessScrollListener(lm) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {

                this@LessonActivity.totalItemCount = totalItemsCount


                var loadMoreState = findViewById<GZRecyclerView>(R.id.lesson_recycler).loadMoreState

                if (loadMoreState) {
                    lessonReplyListData()
                }


                if (!findViewById<GZRecyclerView>(R.id.lesson_recycler).loadMoreState) {
                    findViewById<GZRecyclerView>(R.id.lesson_recycler).setLoadMoreState(true)
                }
            }
        })
    }


    private fun initializeButton() {

        findViewById<FrameLayout>(R.id.lesson_btn_upload).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_btn_back).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_btn_edit).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_btn_more).setOnClickListener(this@LessonActivity)
        findViewById<ImageView>(R.id.lesson_img_removePin).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_menu_btn_reference_room).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_menu_btn_shotdata).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_menu_btn_history).setOnClickListener(this@LessonActivity)
        findViewById<FrameLayout>(R.id.lesson_menu_btn_requestRepublic).setOnClickListener(this@LessonActivity)
        findViewById<ImageView>(R.id.lesson_img_removePin).setOnClickListener(this@LessonActivity)
        findViewById<ImageView>(R.id.lesson_img_removeFile).setOnClickListener(this@LessonActivity)


        // Text and voice exclude each other in a draft. Emptying the field disables send, enables
        // voice recording and resets uploadType to "1", so clearing an edit in progress turns the
        // next send into a new reply. Typing any character enables send, disables recording, and
        // drops a recorded voice path and duration.
        findViewById<EditText>(R.id.lesson_edit_contents).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val length = charSequence.length
                if (length == 0) {
                    registData.uploadType = "1"
                    findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = false
                    findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = false

                    findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = true
                    findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = true
                } else {
                    findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = true
                    findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = true
                    findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = false
                    findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = false

                    if (!TextUtils.isEmpty(registData.voiceUrl)) {
                        registData.voiceTime = null
                        registData.voiceUrl = null
                    }

                }
            }

        })


        // inputEnabled is read with String.toBoolean, so only "true", in any letter case, shows
        // the input bar. "false", "1" or any other value marks the lesson as republic and leaves
        // the bar as laid out. Without the key the bar is shown.
        if (schemeDataMap.containsKey("inputEnabled")) {
            var inputEnabled = schemeDataMap.get("inputEnabled")!!.toBoolean()
            if (inputEnabled) {
                showInputLayout()
            } else {
                isRepublic = true
            }
        } else {
            showInputLayout()

        }





        if (isDetailMode()) {
            rightTopButtonVisibility(View.VISIBLE)

        }


        // Send starts disabled because the text watcher has not fired yet; the first typed
        // character enables it.
        findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = false
        findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = false
    }

    /**
     * A missing lessonSeq makes the force-unwrap throw, and a non-numeric one makes toInt throw;
     * both land in the catch and show the closing dialog. A value of 0 shows the same dialog from
     * the try block. In every case the detail request below is still enqueued, with lessonSeq left
     * at 0 when parsing failed. The builder is passed to LessonDetailCallback along with the
     * request.
     */
    private fun lessonDetailData() {
        var builder = AlertDialog.Builder(this)
        var lessonSeq = 0
        try {
            lessonSeq = schemeDataMap.get("lessonSeq")?.toInt()!!

            if (!schemeDataMap.containsKey("lessonSeq") || lessonSeq == 0) {
                builder.setMessage(this.getString(R.string.no_lesson_history))
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.check)) { dialog, which ->
                            dialog.dismiss()
                            this@LessonActivity.finish()
                        }.show()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            builder.setMessage(this.getString(R.string.no_lesson_history))
                    .setCancelable(false)
                    .setPositiveButton(this.getString(R.string.check)) { dialog, which ->
                        dialog.dismiss()
                        this@LessonActivity.finish()
                    }.show()
        }


        GDRApiRequest.Builder(this).create(GDRApiService::class.java)
                .lessonDetail(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, lessonSeq, 10, 0)
                .enqueue(LessonDetailCallback(builder, this))
    }


    /**
     * Moves the player to a frame whose guide bitmap is already at hand. Unlike the URL overload,
     * it never asks about a drafted pin.
     */
    fun selectShowingPinData(frameIndex: Int, guideImage: Bitmap) {
        nasmoFragment.setCurrentFrameIndex(frameIndex, guideImage)
    }

    /**
     * Jumping to a frame by URL would replace the drafted pin, so when image_guide is set the user
     * must confirm. Confirming clears the pin through removePinData and then moves the player;
     * cancelling leaves both the frame and the pin unchanged.
     */
    fun selectShowingPinData(frameIndex: Int, url: String) {
        if (registData.image_guide == null) {
            nasmoFragment.setCurrentFrameIndex(frameIndex, url)
        } else {
            AlertDialog.Builder(this)
                    .setMessage(getString(R.string.the_pin_information_you_registered_will_be_deleted))
                    .setPositiveButton(getString(R.string.check)) { dialog, which ->
                        dialog.dismiss()
                        removePinData()
                        nasmoFragment.setCurrentFrameIndex(frameIndex, url)
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                        dialog.dismiss()
                    }
                    .show()
        }
    }


    /**
     * Falls back to the scheme's lessonSeq when the draft has none. If both are missing, the
     * force-unwrap in the remove call throws.
     */
    private fun deleteLesson() {


        if (registData.lessonSeq == null) {
            registData.lessonSeq = schemeDataMap.get("lessonSeq")
        }
        val multipartParams = java.util.HashMap<String, String?>()
        multipartParams.put("GZ_SESSION_ID", Auth.getGZSessionID(this))
        multipartParams.put("userNo", Auth.getLoginUserInfo(this).userNo.toString())
        multipartParams.put("lessonSeq", registData.lessonSeq)
        val removeCall = GDRApiRequest.Builder(this).create(GDRApiService::class.java)
                .lessonRemoveFromUser(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, registData.lessonSeq!!.toInt())

        removeCall.enqueue(object : Callback<LessonDetailResult> {
            override fun onFailure(call: Call<LessonDetailResult>, t: Throwable) {

            }

            override fun onResponse(call: Call<LessonDetailResult>, response: Response<LessonDetailResult>) {


                // Code "1" confirms the removal; when the dialog is acknowledged,
                // refreshLessonList runs and the screen closes. Code "412" explains that a lesson
                // request is in progress and keeps the screen open. Any other code, a null body or
                // a network failure shows nothing.
                if (response.body()?.code == "1") {
                    AlertDialog.Builder(this@LessonActivity)
                            .setMessage(this@LessonActivity.getString(R.string.the_lesson_has_removed))
                            .setCancelable(false)
                            .setPositiveButton(this@LessonActivity.getString(R.string.check)) { dialog, which ->
                                dialog.dismiss()

                                refreshLessonList()
                                this@LessonActivity.finish()


                            }.show()
                } else if (response.body()?.code == "412") {
                    AlertDialog.Builder(this@LessonActivity)
                            .setTitle(this@LessonActivity.getString(R.string.lesson_request_is_in_progress))
                            .setMessage(this@LessonActivity.getString(R.string.you_can_delete_it_after_your_lesson))
                            .setPositiveButton(this@LessonActivity.getString(R.string.check)) { dialog, which ->

                            }.show()
                }
            }

        })

    }

    /**
     * Loads an existing reply into the input for editing, and uploadType "2" makes registReply
     * send qnaSeq. setText fires the text watcher, so non-empty content enables send and clears
     * any voice path on the draft. The cursor, focus and keyboard are set half a second later on
     * the handler.
     */
    fun setRegistDate(data: LessonReplyData) {
        this.registData = data
        registData.uploadType = "2"
        findViewById<EditText>(R.id.lesson_edit_contents).setText(registData.content)
        handler.postDelayed({
            findViewById<EditText>(R.id.lesson_edit_contents).setSelection(findViewById<EditText>(R.id.lesson_edit_contents).getText().length)
            findViewById<EditText>(R.id.lesson_edit_contents).requestFocus()
            KeyboardUtil.show(this, findViewById<EditText>(R.id.lesson_edit_contents))
        }, 500)

    }

    /**
     * The picker result is matched by display name, so the labels added here must equal the
     * strings compared in the callback. Choosing cancel does nothing.
     */
    private fun showMoreAlert() {
        val lessonSet = ArrayList<String>()
        lessonSet?.add(this.getString(R.string.delete_item))
        lessonSet?.add(this.getString(R.string.cancel))


        DialogUtil.showSinglePickerDialog(this@LessonActivity, null, null, { picker, newVal1, newVal2, displayName, value1, value2 ->
            if (this.getString(R.string.delete_item) == displayName) {
                deleteLesson()
            } else if (this.getString(R.string.cancel) == displayName) {

            }
        }, null, null, lessonSet)
    }

    /**
     * On code "1", openStatus becomes "4", and the request button, icon and label are disabled
     * with the label showing the requesting text, so the request can't be sent again from this
     * screen. Other codes, a null body and failures leave everything as it was.
     */
    private fun requestRepublic() {

        val lessonSeq = schemeDataMap.get("lessonSeq")!!.toInt()
        GDRApiRequest.Builder(this).create(GDRApiService::class.java)
                .requestRepublic(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, lessonSeq, 1)
                .enqueue(object : Callback<LessonRepublicRequestResult> {
                    override fun onResponse(call: Call<LessonRepublicRequestResult>, response: Response<LessonRepublicRequestResult>) {

                        if (response.body() != null) {
                            if (response.body()?.code.equals("1")) {
                                AlertDialog.Builder(this@LessonActivity)
                                        .setMessage(this@LessonActivity.getString(R.string.lesson_opening_has_been_requested))
                                        .setCancelable(false)
                                        .setPositiveButton(this@LessonActivity.getString(R.string.check)) { _, _ ->
                                        }
                                        .show()

                                openStatus = "4"
                                findViewById<FrameLayout>(R.id.lesson_menu_btn_requestRepublic).isEnabled = false
                                findViewById<ImageView>(R.id.lesson_menu_img_requestRepublic).isEnabled = false
                                findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.isEnabled = false
                                findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.text = this@LessonActivity.getString(R.string.requesting)
                            }
                        }
                    }

                    override fun onFailure(call: Call<LessonRepublicRequestResult>, t: Throwable) {
                    }
                })
    }


    /**
     * Shows or hides everything around the player when leaving or entering full screen. The input
     * bar is skipped for republic lessons, so it stays as initializeButton left it. The side menu
     * is touched only for pro users in detail mode.
     */
    private fun visibilityComponent(state: Boolean) {
        if (state) {
            findViewById<LinearLayout>(R.id.lesson_layout_contents).visibility = View.VISIBLE
            findViewById<GZRecyclerView>(R.id.lesson_recycler).visibility = View.VISIBLE

            rightTopButtonVisibility(View.VISIBLE)
            if (!isRepublic)
                findViewById<LinearLayout>(R.id.lesson_layout_input).visibility = View.VISIBLE
            if (isDetailMode() && !isUser)
                findViewById<FrameLayout>(R.id.lesson_menu).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lesson_layout_contents).visibility = View.GONE
            findViewById<GZRecyclerView>(R.id.lesson_recycler).visibility = View.GONE
            if (!isRepublic)
                findViewById<LinearLayout>(R.id.lesson_layout_input).visibility = View.GONE


            rightTopButtonVisibility(View.GONE)

            if (isDetailMode() && !isUser)
                findViewById<FrameLayout>(R.id.lesson_menu).visibility = View.GONE
        }
    }

    /**
     * Stores a chosen pin: the guide bitmap, its thumbnail, and the frame index as pinTime. Both
     * bitmaps are written to files right away because registReply uploads them as pinFile and
     * pinThumbnailFile. uploadFinish deletes those files after a reply is sent.
     */
    fun setPinData(guideData: NasmoPinToFixBar.PinToFixObject) {
        nasmoFragment.setSmallGuideView(guideData.guideImage)

        registData.image_guide = guideData.guideImage
        registData.image_pinThumnail = guideData.pinThumbnail
        registData.pinTime = guideData.frameIndex.toString()


        registData.image_guide_file = FileUtil.bitmapToFile(FileUtil.getOutputMediaFile(this, 1, "image_guide").absolutePath, registData.image_guide, false)
        registData.image_pinThumnail_file = FileUtil.bitmapToFile(FileUtil.getOutputMediaFile(this, 1, "image_pinThumnail").absolutePath, registData.image_pinThumnail, false)
        contentInputData()

    }

    /**
     * The extras row is shown when the draft has a reference (refSeq) or a pin (image_guide); each
     * preview is then shown or cleared on its own. Example: a reference with no pin shows the row
     * and the file preview, and hides and clears the pin preview.
     */
    private fun contentInputData() {
        if (TextUtils.isEmpty(registData.refSeq) && registData.image_guide == null) {
            findViewById<FrameLayout>(R.id.lesson_layout_inputExtra).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.lesson_layout_inputExtra).visibility = View.VISIBLE
        }



        if (TextUtils.isEmpty(registData.refSeq)) {
            findViewById<FrameLayout>(R.id.lesson_layout_FileImageLayout).visibility = View.GONE
            findViewById<GDRImageView>(R.id.lesson_img_file).loadImage(null)

        } else {
            findViewById<FrameLayout>(R.id.lesson_layout_FileImageLayout).visibility = View.VISIBLE
            findViewById<GDRImageView>(R.id.lesson_img_file).loadImage(registData.refThumbnailUrl, ImageView.ScaleType.CENTER_CROP)
        }

        if (registData.image_guide == null) {
            findViewById<FrameLayout>(R.id.lesson_layout_pinImageLayout).visibility = View.GONE
            findViewById<GDRImageView>(R.id.lesson_img_pin).setImageBitmap(null)
        } else {
            findViewById<FrameLayout>(R.id.lesson_layout_pinImageLayout).visibility = View.VISIBLE
            findViewById<GDRImageView>(R.id.lesson_img_pin).setImageBitmap(registData.image_pinThumnail)
        }


    }

    /**
     * hideEditableBar and showEditableBar swap the back and top-right buttons with the player's
     * tool bar. lessonCompleteState is handed to the fragment unchanged.
     */
    private fun hideEditableBar() {
        findViewById<FrameLayout>(R.id.lesson_btn_back).visibility = View.VISIBLE
        rightTopButtonVisibility(View.VISIBLE)
        nasmoFragment.hideToolsLayout()

    }

    private fun showEditableBar(lessonCompleteState: Boolean) {
        findViewById<FrameLayout>(R.id.lesson_btn_back).visibility = View.GONE
        rightTopButtonVisibility(View.GONE)
        nasmoFragment.showToolsLayout(lessonCompleteState)
    }

    /**
     * Decides which top-right button the given state applies to. Republic lessons always hide
     * more, whatever the state. Non-pro users get more only in detail mode, so a regist-mode call
     * does nothing. Pro users get the edit button. Example: a pro user entering full screen passes
     * GONE, so the edit button disappears while more is left as it was.
     */
    private fun rightTopButtonVisibility(state: Int) {
        if (isRepublic) {
            findViewById<FrameLayout>(R.id.lesson_btn_more).visibility = View.GONE
        } else if (isUser) {
            if (isDetailMode())
                findViewById<FrameLayout>(R.id.lesson_btn_more).visibility = state
        } else {
            findViewById<FrameLayout>(R.id.lesson_btn_edit).visibility = state

        }

    }

    /**
     * Fills the area under the status bar with a placeholder view. Window.statusBarColor exists
     * only from API 21, hence the runtime check inside the TargetApi-annotated method. On older
     * devices the view is shown with its layout background.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun windowStatusBarSameColor(state: Boolean) {
        if (state) {
            findViewById<FrameLayout>(R.id.lesson_layout_statusbar_dummy).visibility = View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<FrameLayout>(R.id.lesson_layout_statusbar_dummy).setBackgroundColor(window.statusBarColor)
            }

        } else {
            findViewById<FrameLayout>(R.id.lesson_layout_statusbar_dummy).visibility = View.GONE
        }
    }

    /**
     * The player counts as full screen once its container is at least the device height, or the
     * device height minus the status bar below API 21; these are the same heights
     * videoScreenFullSize sets. A match_parent or wrap_content height is negative, so it never
     * counts as full screen.
     */
    private fun isZoomState(): Boolean {

        val deviceHeight = UIUtil.getDeviceHeight(this)
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            return findViewById<FrameLayout>(R.id.lesson_layout_nasmoplayer_container).layoutParams.height >= deviceHeight
        } else {
            return findViewById<FrameLayout>(R.id.lesson_layout_nasmoplayer_container).layoutParams.height >= (deviceHeight - UIUtil.getStatusBarHeight(this))
        }

    }

    /**
     * Toggles between the boxed player and full screen based on the current container height, not
     * on videoFullScreenState. Leaving full screen restores the surrounding views and sets the 230
     * dp box height. Entering full screen hides the keyboard and the surrounding views and sets
     * the container to the device height. For example, on a 1920 px device from API 21 the
     * container gets 1920 and the placeholder the status bar height; on older versions, with a 72
     * px status bar, it gets 1848.
     */
    fun videoScreenFullSize(editable: Boolean) {
        val deviceHeight = UIUtil.getDeviceHeight(this)
        val dpToMaxHeight = UIUtil.dpToPx(this, 230)
        // editableState is written before the branch, so it holds the last requested value even
        // when this call leaves full screen.
        editableState = editable
        if (isZoomState()) {
            videoFullScreenState = false
            hideEditableBar()

            //화면 풀사이즈였다가 박스형태로 돌아왔을때 호출될 entry logic
            windowStatusBarSameColor(false)
            //컴포넌트 복구 ( 리싸이클러 뷰, 인풋박스)
            visibilityComponent(true)
            findViewById<FrameLayout>(R.id.lesson_layout_nasmoplayer_container).layoutParams.height = dpToMaxHeight
            findViewById<FrameLayout>(R.id.lesson_layout_nasmoplayer_container).requestLayout()

            nasmoFragment.zoomButtonSelected(false)
        } else {
            videoFullScreenState = true
            showEditableBar(editable)
            KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))
            //상태바 영역을 상태바 색상으로 표시
            windowStatusBarSameColor(true)
            //컴포넌트 숨기기 ( 리싸이클러 뷰, 인풋박스)
            visibilityComponent(false)
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                findViewById<FrameLayout>(R.id.lesson_layout_statusbar_dummy).layoutParams.height = UIUtil.getStatusBarHeight(this)
                findViewById<FrameLayout>(R.id.lesson_layout_nasmoplayer_container).layoutParams.height = deviceHeight
            } else {
                findViewById<FrameLayout>(R.id.lesson_layout_nasmoplayer_container).layoutParams.height = deviceHeight - UIUtil.getStatusBarHeight(this)
            }
            findViewById<FrameLayout>(R.id.lesson_layout_nasmoplayer_container).requestLayout()
            //노스모 핀고정바 삭제
            nasmoFragment.guideClear(editable)
            nasmoFragment.zoomButtonSelected(true)
        }
    }

    /**
     * The chosen reference comes back in onActivityResult under LESSON_REQUEST_REFERENCE. A
     * missing shopSeq is sent as a null extra.
     */
    private fun launchReferenceRoomActivity() {
        var intent = Intent(this@LessonActivity, ReferenceRoomActivity::class.java)
        intent.putExtra("shopSeq", schemeDataMap.get("shopSeq"))
        startActivityForResult(intent, LESSON_REQUEST_REFERENCE)
    }

    /**
     * The scheme type takes priority; in regist mode it holds the mode label, whose GDR label is
     * sent as "gdr". When nasmoType is null, no type extra is sent.
     */
    private fun launchShotDataActivity() {
        val intent = Intent(this@LessonActivity, ShotDataActivity::class.java)
        if (schemeDataMap.containsKey("type"))
            intent.putExtra("type", if (schemeDataMap.get("type") == LessonRegistActivity.MODE_GDR_NASMO) "gdr" else schemeDataMap.get("type").toString())
        else {
            if (nasmoType != null) {
                intent.putExtra("type", nasmoType!!)
            }
        }
        intent.putExtra("nasmoId", nasmoId)
        startActivityForResult(intent, LESSON_REQUEST_SHOTDATA)

    }

    /**
     * The history screen receives proCode and lessonRegistUserNo as they stand; either can be
     * null.
     */
    private fun launchHistoryActivity() {
        val intent = Intent(this@LessonActivity, LessonHistoryActivity::class.java)
        intent.putExtra("proCode", proCode)
        intent.putExtra("userNo", lessonRegistUserNo)
        startActivityForResult(intent, LESSON_REQUEST_HISTORY)
    }



    /**
     * A recording replaces any typed text, so when text is present the user must confirm first.
     * Clearing the field afterwards fires the text watcher, which re-enables voice and disables
     * send. RecVoice is created with this activity as its listener, which routes the finished file
     * to recordingComplete. Without the permissions a request is made instead, and a grant under
     * code 3 calls back here.
     */
    private fun launchVoiceRecording() {

        KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))

        if (PermissionUtil.check(this, permissions)) {
            if (findViewById<EditText>(R.id.lesson_edit_contents).length() > 0) {
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.message_launch_voice_recording))
                        .setPositiveButton(getString(R.string.check)) { dialog, which ->
                            dialog.dismiss()
                            RecVoice(this@LessonActivity, this@LessonActivity)
                            findViewById<EditText>(R.id.lesson_edit_contents).setText("")
                        }
                        .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
            } else {
                RecVoice(this@LessonActivity, this@LessonActivity)

            }

        } else {
            PermissionUtil.request(this, permissions, PermissionUtil.PERMISSION_RECORD_AUDIO)
        }
    }

    /**
     * Opens no new screen: it puts the player in full screen with its editing tools. A drafted pin
     * would be lost, so the user must first confirm its removal.
     */
    private fun launchNasmoDetailActivity() {
        if (registData.image_guide == null) {
            videoScreenFullSize(true)
        } else {
            AlertDialog.Builder(this)
                    .setMessage(getString(R.string.the_pin_information_you_registered_will_be_deleted))
                    .setPositiveButton(getString(R.string.check)) { dialog, which ->
                        dialog.dismiss()
                        removePinData()

                        videoScreenFullSize(true)
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                        dialog.dismiss()
                    }
                    .show()
        }
    }

    override fun recordingComplete(path: String?) {



        // A recording that failed or was stopped at once leaves no readable file: nothing is sent.
        val duration = try { MediaHelper.GetDuration(Uri.parse(path)) } catch (e: RuntimeException) { return }
        // The duration is kept as a string because registReply sends voiceTime as a text field and
        // prefers this stored value to measuring the file again.
        registData.voiceUrl = path
        registData.voiceTime = duration.toString()

        // Sending starts right away with no confirmation. In detail mode this posts a voice reply;
        // otherwise it registers the lesson with the recording attached.
        uploadLessonData(registData.videoUrl, registData.voiceUrl)
    }

    /**
     * The path argument is stored first, and the intent's video path overrides it when present.
     * With neither, the method returns before nasmoFragment and the recycler exist, and any later
     * use of either throws UninitializedPropertyAccessException. The fragment itself receives
     * path, not the possibly overridden registData.videoUrl.
     */
    internal fun createNasmoPlayerFragment(path: String?) {

        val downloadHistoryCallback = ArrayList<String>()


        registData.videoUrl = path
        if (intent.getStringExtra(LESSON_VIDEO_PATH) != null) {
            registData.videoUrl = intent.getStringExtra(LESSON_VIDEO_PATH)
        }

        if (registData.videoUrl == null) {
            return
        }

        nasmoFragment =
                CustomNasmoFragment(this,
                        path, R.id.lesson_layout_nasmoplayer_container, downloadHistoryCallback,
                        false, PermissionUtil.check(this, nasmoPermissions))


        initializeRecycler()

    }


    /**
     * Posted to the handler so that callers on other threads can report progress. The first
     * positive value reveals the hidden progress container; a value of 0 only sets the bar and
     * does not show it.
     */
    fun setUploadProgress(progress: Int) {
        handler.post {
            if (progress > 0) {
                var container = findViewById<FrameLayout>(R.id.lesson_regist_upload_container)
                if (container != null && container.visibility == View.GONE) {
                    showProgress()
                }
            }
            var progressObj = findViewById<GDRUploadProgressBarLayout>(R.id.lesson_regist_upload_progress)
            if (progressObj != null) {
                progressObj.setProgress(progress)
            }
        }
    }

    /**
     * Stops FileUplaodService; stopService does nothing when the service isn't running.
     */
    fun stopFileUploadService() {

        var start = Intent(this, FileUplaodService::class.java)
        stopService(start)
    }

    /**
     * Counts resends the user accepted after failures. Example: failures one to three each offer a
     * resend and raise the count when it is accepted. With the count at 3, the next failure only
     * reports the error, and acknowledging it resets the count to 0 so the cycle can start again.
     */
    var retryCount = 0
    /**
     * Restores the send and voice buttons from the current text, as the text watcher would, and
     * clears the send guard. The resend button calls registLesson or registReply directly, chosen
     * by fileUploadType, so the request is rebuilt from the draft and text as they are at that
     * moment. The loading indicator is removed in finally, even if building the dialog throws.
     */
    public fun uploadFail() {
        fileUploadState = false
        if (findViewById<EditText>(R.id.lesson_edit_contents).getText() == null || findViewById<EditText>(R.id.lesson_edit_contents).getText().length == 0) {
            findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = false
            findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = false

            findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = true
            findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = true
        } else {
            findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = true
            findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = true

            findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = false
            findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = false
        }

        val builder = AlertDialog.Builder(this)

        try {
            if (retryCount < 3) {
                builder.setMessage("${getString(R.string.fail_to_send)}\n${getString(R.string.do_you_want_to_re_send)}")
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.check)) { dialog, which ->
                            dialog.dismiss()
                            if (fileUploadType == "registLesson") {
                                registLesson(registData.videoUrl)
                            } else {
                                registReply()
                            }
                            retryCount++
                        }
                        .setNegativeButton(this.getString(R.string.cancel)) { dialog, which ->
                            dialog.dismiss()
                        }.show()
            } else {
                builder.setMessage(this.getString(R.string.fail_to_send))
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.check)) { dialog, which ->
                            dialog.dismiss()
                            retryCount = 0
                        }
                        .show()
            }


        } catch (throwable: Throwable) {
            throwable.printStackTrace()

        } finally {
            removeLoadingIndicator()

        }
    }

    /**
     * Clears the send guard and shows the cancelled toast. The unconditional assignments after the
     * branch on the text decide the final state, so after a cancel send is always disabled and
     * voice recording enabled, whatever the field holds.
     */
    fun uploadCancel() {
        fileUploadState = false

        if (findViewById<EditText>(R.id.lesson_edit_contents).getText() == null || findViewById<EditText>(R.id.lesson_edit_contents).getText().length == 0) {
            findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = false
            findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = false

            findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = true
            findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = true
        } else {
            findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = true
            findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = true

            findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = false
            findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = false
        }



        findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = false
        findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = false

        findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = true
        findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = true

        Toast.makeText(this, this.getString(R.string.uploading_has_concealed), Toast.LENGTH_LONG).show()

        removeLoadingIndicator()


    }

    /**
     * Handles the upload result map. A null map skips straight to the delayed button reset. Code
     * "-1" is treated as a cancel and returns early, so fileUploadType keeps its value. Otherwise
     * the branch is chosen by fileUploadType when the map holds an entitys list, and
     * refreshLessonList runs whether or not either branch matched.
     */
    public fun uploadFinish(uploadObj: HashMap<*, *>?) {
        if (uploadObj != null) {

            val code = uploadObj["code"].toString()
            val status = uploadObj["status"].toString()

            if (code == "-1") {
                uploadCancel()
                return
            }

            //업로드가 완료되었을 때 처리할 작업들
            if (uploadObj.containsKey("entitys") && fileUploadType.equals("registLesson")) {
                try {
                    findViewById<GZRecyclerView>(R.id.lesson_recycler).setLoadMoreState(false)

                    GDRApplicationContext.removeLessonRegistActivity()

                    var jsonArray = (uploadObj["entitys"]) as java.util.ArrayList<*>
                    var jsonObject = jsonArray.get(0)
                    var data = LessonReplyData()
                    data.setData(jsonObject as HashMap<*, *>)
                    adapter.addItem(data)
                    adapter.notifyDataSetChanged()





                    current_lesson_mode = LESSON_DETAIL
                    rightTopButtonVisibility(View.VISIBLE)
                    Toast.makeText(this, this.getString(R.string.lesson_has_registered), Toast.LENGTH_LONG).show()
                    findViewById<EditText>(R.id.lesson_edit_contents).setText("")
                    findViewById<FrameLayout>(R.id.lesson_layout_input_guide).visibility = View.GONE
                    registData = registData.clear()
                    registData.lessonSeq = data.lessonSeq
                    // Deletes temporary files on a background thread, keeping the disk work off
                    // the UI thread. It reads the fields from the registData assigned just above.
                    Thread(Runnable {
                        var image = this.registData.video_thumbnail
                        if (image != null && image.exists()) {
                            image.delete()
                        }

                        image = this.registData.voice_recoding
                        if (image != null && image.exists()) {
                            image.delete()
                        }

                    }).start()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                } finally {
                    KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))
                }
            } else if (uploadObj.containsKey("entitys") && fileUploadType.equals("registReply")) {
                try {
                    findViewById<GZRecyclerView>(R.id.lesson_recycler).setLoadMoreState(false)


                    // A reply was sent. An entity whose qnaSeq matches an existing row replaces
                    // that row, as after an edit; otherwise the entity is appended. Example:
                    // editing the reply with qnaSeq "57" shown at index 4 replaces index 4 and
                    // does not scroll, while a new reply is appended and the list scrolls to the
                    // last row.
                    var jsonObject = (((uploadObj["entitys"]) as java.util.ArrayList<*>).get(0) as HashMap<*, *>)

                    var data = LessonReplyData()
                    data.setData(jsonObject)

                    var isFoundData = false
                    if (adapter.itemCount - 1 >= 0) {

                        for (i in 0..(adapter.itemCount - 1)) {
                            if (data.qnaSeq.equals(adapter.getData(i).qnaSeq)) {
                                adapter.setItem(data, i)
                                isFoundData = true
                                break
                            }
                        }
                        if (!isFoundData) {
                            adapter.addItem(data)
                        }
                    } else {
                        adapter.addItem(data)
                    }





                    adapter.notifyDataSetChanged()

                    findViewById<EditText>(R.id.lesson_edit_contents).setText("")
                    findViewById<FrameLayout>(R.id.lesson_layout_input_guide).visibility = View.GONE

                    registData = registData.clear()
                    registData.lessonSeq = data.lessonSeq

                    contentInputData()


                    if (!isFoundData) {
                        findViewById<GZRecyclerView>(R.id.lesson_recycler).scrollToPosition(adapter.itemCount - 1)
                    }


                    //핀정보 전송처리
                    if (!TextUtils.isEmpty(data.pinUrl)) {
                        nasmoFragment.guideClear(true)
                    }
                    Thread(Runnable {
                        var image = this.registData.image_pinThumnail_file
                        if (image != null && image.exists()) {
                            image.delete()
                        }

                        image = this.registData.image_guide_file
                        if (image != null && image.exists()) {
                            image.delete()
                        }

                        image = this.registData.voice_recoding
                        if (image != null && image.exists()) {
                            image.delete()
                        }

                    }).start()

                    // A pro reply on a lesson whose openStatus is "3" moves the status to "2" and
                    // re-enables the request button, which requestRepublic disables when it sets
                    // "4".
                    if(!isUser && openStatus.equals("3")){
                        openStatus = "2"
                        findViewById<FrameLayout>(R.id.lesson_menu_btn_requestRepublic).isEnabled = true
                        findViewById<ImageView>(R.id.lesson_menu_img_requestRepublic).isEnabled = true
                        findViewById<TextView>(R.id.lesson_menu_text_requestRepublic)?.isEnabled = true
                    }

                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                } finally {
                    KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))
                }
            }
            refreshLessonList()
        }

        // Runs one second later, even when uploadObj is null. It disables send and enables voice,
        // matching the empty field a successful send leaves, and removes the loading indicator.
        handler.postDelayed({
            this@LessonActivity.findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = false
            this@LessonActivity.findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = false
            findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = true
            findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = true

            removeLoadingIndicator()
        }, 1000)


        // Cleared at once, before the delayed reset runs, so a new upload can start immediately.
        fileUploadType = ""
        fileUploadState = false


    }

    /**
     * The guard makes a second tap during an upload do nothing except disable the buttons again.
     * The mode picks the request: detail mode sends a reply, and regist mode registers the lesson
     * with imagePath, which callers pass as registData.videoUrl. Half a second later the field
     * takes focus and the keyboard is hidden.
     */
    private fun uploadLessonData(imagePath: String?, recFilePath: String?) {


        handler.postDelayed({
            findViewById<EditText>(R.id.lesson_edit_contents).requestFocus()
            KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))
        }, 500)
        if (!fileUploadState) {
            fileUploadState = true
            LogUtil.d(this@LessonActivity.localClassName, "upload click")
            if (isDetailMode()) {


                registReply()

            } else {
                registLesson(imagePath)

            }

        }







        findViewById<FrameLayout>(R.id.lesson_btn_upload).isEnabled = false
        findViewById<TextView>(R.id.lesson_btn_upload_text).isEnabled = false

        findViewById<ImageView>(R.id.lesson_img_voice_rec).isEnabled = false
        findViewById<FrameLayout>(R.id.lesson_btn_voice_rec).isEnabled = false

    }

    /**
     * Builds the multipart request that creates a lesson. Scheme keys are copied only when
     * present. For userNo only the key's presence matters: the value sent is the logged-in user's
     * number. The type label is mapped to a short code, and an unknown label sends no type at all.
     */
    private fun registLesson(imagePath: String?) {
        this.fileUploadType = "registLesson"
        var content = findViewById<EditText>(R.id.lesson_edit_contents).getText().toString()
        val multipartParams = HashMap<String, String>()
        var files = ArrayList<java.util.HashMap<String, Any?>>()

        multipartParams.put("content", content)
        if (schemeDataMap.containsKey("type")) {
            // The three known labels map to gs, cam and gdr; the same codes appear as the
            // nasmoType default and in launchShotDataActivity.
            when (schemeDataMap.get("type").toString()) {
                "골프존나스모" -> multipartParams.put("type", "gs")
                "라이브러리" -> multipartParams.put("type", "cam")
                "GDR나스모" -> multipartParams.put("type", "gdr")
            }
        }

        if (schemeDataMap.containsKey("userNo")) {
            multipartParams.put("userNo", Auth.getLoginUserInfo(this).userNo.toString())
        }
        if (schemeDataMap.containsKey("shopSeq")) {
            multipartParams.put("shopSeq", schemeDataMap.get("shopSeq").toString())
        }
        if (schemeDataMap.containsKey("proCode")) {
            multipartParams.put("proCode", schemeDataMap.get("proCode").toString())
        }

        if (schemeDataMap.containsKey("productSeq")) {
            multipartParams.put("productSeq", schemeDataMap.get("productSeq").toString())
        }

        if (schemeDataMap.containsKey("orderSeq")) {
            multipartParams.put("orderSeq", schemeDataMap.get("orderSeq").toString())
        }

        if (schemeDataMap.containsKey("nasmoThumbnailUrl")) {
            multipartParams.put("nasmoThumbnailUrl", schemeDataMap.get("nasmoThumbnailUrl").toString())
        }

        // The voice file is attached and its duration measured again from the file, rather than
        // taken from registData.voiceTime. The File is kept on the draft so that uploadFinish can
        // delete it.
        if (!TextUtils.isEmpty(registData.voiceUrl)) {
            registData.voice_recoding = File(registData.voiceUrl)

            files.add(HashMap<String, Any?>().apply {
                this.put("field", "voiceFile")
                this.put("file", registData.voice_recoding)
            })

            if (registData.voiceUrl != null) {
                multipartParams.put("voiceTime", MediaHelper.GetDuration(Uri.parse(registData.voiceUrl)).toString())
            }
        }


        // A remote video, with the GDRURL.HTTP or HTTPS prefix, is sent by URL together with its
        // nasmoId. A local video is uploaded as videoFile, together with a thumbnail taken from
        // the video and written to a temp file that uploadFinish later deletes.
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath!!.startsWith(GDRURL.HTTP) || imagePath!!.startsWith(GDRURL.HTTPS)) {
                multipartParams.put("nasmoUrl", imagePath!!)
                if (schemeDataMap.containsKey("nasmoId")) {
                    multipartParams.put("nasmoId", schemeDataMap.get("nasmoId").toString())
                }
            } else {

                files.add(HashMap<String, Any?>().apply {
                    put("field", "videoFile")
                    put("file", File(imagePath!!))
                })



                files.add(HashMap<String, Any?>().apply {
                    var thumbnail = MediaHelper.GetThumbnailFromVideo(Uri.parse(imagePath!!), 1)
                    var outputMediaFile = FileUtil.getOutputMediaFile(this@LessonActivity, 1, "video_thumbnail")
                    registData.video_thumbnail = FileUtil.bitmapToFile(outputMediaFile.absolutePath, thumbnail)
                    this.put("field", "thumbnailFile")
                    this.put("file", registData.video_thumbnail)
                })
            }


        }


        // The link preview fields are sent together, and only when metaUrl is set.
        if (!TextUtils.isEmpty(registData.metaUrl)) {
            multipartParams.put("metaTitle", registData.metaTitle)
            multipartParams.put("metaDesc", registData.metaDesc)
            multipartParams.put("metaUrl", registData.metaUrl)
            multipartParams.put("metaThumbnail", registData.metaThumbnail)
            multipartParams.put("metaHost", registData.metaUrlHost)

        }

        multipartParams.put("GZ_SESSION_ID", Auth.getGZSessionID(this))
        multipartParams.put("uploadType", "1") //1등록, 2 수정
        multipartParams.put("qnaType", isQnaType())

        KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))


        requestFileUpload(GDRURL.LESSON_RESIST, multipartParams, files)
    }


    /**
     * Builds the reply request from the draft. Text is sent only when the field has text and no
     * voice is drafted. A pin time or a voice each shows the loading indicator. lessonSeq falls
     * back to the scheme and is force-unwrapped below, so the request throws if neither has it.
     */
    private fun registReply() {
        fileUploadType = "registReply"
        val content = findViewById<EditText>(R.id.lesson_edit_contents).getText().toString()
        val multipartParams = HashMap<String, String>()
        val files = ArrayList<java.util.HashMap<String, Any?>>()
        if (registData.lessonSeq == null) {
            registData.lessonSeq = schemeDataMap.get("lessonSeq")
        }

        if (findViewById<EditText>(R.id.lesson_edit_contents).length() > 0 && TextUtils.isEmpty(registData.voiceUrl)) {
            multipartParams.put("contentType", "c")
            multipartParams.put("content", content)
        }

        if (!TextUtils.isEmpty(registData.pinTime)) {
            showLoadingIndicator()
            multipartParams.put("pinTime", registData.pinTime!!)

        }
        if (!TextUtils.isEmpty(registData.refSeq)) {
            multipartParams.put("refSeq", registData.refSeq!!)
            if (!TextUtils.isEmpty(registData.refType)) {
                multipartParams.put("refType", registData.refType!!)
            }
            if (!TextUtils.isEmpty(registData.refUrl)) {
                multipartParams.put("refUrl", registData.refUrl!!)
            }
        }

        // A newly chosen pin exists as a bitmap with a file written by setPinData, and that file
        // is uploaded. Without a bitmap, a stored pinUrl is sent instead. The thumbnail follows
        // the same rule on its own.
        if (registData.image_guide != null) {
            files.add(HashMap<String, Any?>().apply {
                this.put("field", "pinFile")
                this.put("file", registData.image_guide_file)
            })
        } else if (!TextUtils.isEmpty(registData.pinUrl)) {
            multipartParams.put("pinUrl", registData.pinUrl!!)
        }



        if (registData.image_pinThumnail != null) {
            files.add(HashMap<String, Any?>().apply {
                this.put("field", "pinThumbnailFile")
                this.put("file", registData.image_pinThumnail_file)
            })
        } else if (!TextUtils.isEmpty(registData.pinThumbnailUrl)) {
            multipartParams.put("pinThumbnailUrl", registData.pinThumbnailUrl!!)
        }


        // A voice path starting with http is sent as voiceUrl; anything else is read as a local
        // file and uploaded. voiceTime uses the stored duration and measures the file only when
        // that is null.
        if (!TextUtils.isEmpty(registData.voiceUrl)) {
            showLoadingIndicator()
            if (registData.voiceUrl!!.startsWith("http")) {
                multipartParams.put("voiceUrl", registData.voiceUrl!!)
            } else {
                files.add(HashMap<String, Any?>().apply {
                    this.put("field", "voiceFile")
                    this.put("file", File(registData.voiceUrl))
                })
            }
            if (registData.voiceTime != null) {
                multipartParams.put("voiceTime", registData.voiceTime!!)
            } else {
                multipartParams.put("voiceTime", MediaHelper.GetDuration(Uri.parse(registData.voiceUrl)).toString())
            }
        }

        if (!TextUtils.isEmpty(registData.metaUrl)) {
            multipartParams.put("metaTitle", registData.metaTitle)
            multipartParams.put("metaDesc", registData.metaDesc)
            multipartParams.put("metaUrl", registData.metaUrl)
            multipartParams.put("metaThumbnail", registData.metaThumbnail)
            multipartParams.put("metaHost", registData.metaUrlHost)

        }


        multipartParams.put("userNo", Auth.getLoginUserInfo(this).userNo.toString())
        multipartParams.put("lessonSeq", registData.lessonSeq!!)
        multipartParams.put("qnaType", isQnaType())
        multipartParams.put("GZ_SESSION_ID", Auth.getGZSessionID(this))
        // uploadType is force-unwrapped, so it must be set by the text watcher or setRegistDate
        // before a reply is sent. The value "2" also needs qnaSeq.
        multipartParams.put("uploadType", registData.uploadType!!) //1등록, 2 수정
        if (registData.uploadType!!.equals("2")) {
            multipartParams.put("qnaSeq", registData.qnaSeq!!)
        }
        KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))
        requestFileUpload(GDRURL.LESSON_REPLY, multipartParams, files)
    }

    /**
     * Builds a content code from letters: t for text or v for voice first, then p when a pin
     * bitmap is drafted and l when a reference type is set. Text takes precedence over voice.
     * Example: text with a pin and a reference gives "tpl", a voice alone gives "v", and a draft
     * with neither text nor voice falls back to "t".
     */
    private fun isQnaType(): String {
        if (findViewById<EditText>(R.id.lesson_edit_contents).length() > 0) {
            if (registData.image_guide != null && registData.refType != null) {
                return "tpl"
            } else if (registData.image_guide != null) {
                return "tp"
            } else if (registData.refType != null) {
                return "tl"
            } else {
                return "t"
            }

        } else if (!TextUtils.isEmpty(registData.voiceUrl)) {
            if (registData.image_guide != null && registData.refType != null) {
                return "vpl"
            } else if (registData.image_guide != null) {
                return "vp"
            } else if (registData.refType != null) {
                return "vl"
            } else {
                return "v"
            }
        } else {
            return "t"
        }
    }

    fun refreshLessonList() {
        GDRApplicationContext.getUltronWebActivity()
    }


    /**
     * Routes every click registered in initializeButton; ids with no branch are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.lesson_btn_back -> {
                onBackPressed()
            }
            R.id.lesson_btn_edit -> {
                launchNasmoDetailActivity()
            }
            R.id.lesson_btn_more -> {
                showMoreAlert()
            }
            R.id.lesson_btn_voice_rec -> {
                launchVoiceRecording()
            }
            R.id.lesson_btn_upload -> {
                uploadLessonData(registData.videoUrl, registData.voiceUrl)
            }
            R.id.lesson_menu_btn_history -> {
                launchHistoryActivity()
            }
            R.id.lesson_menu_btn_reference_room -> {
                launchReferenceRoomActivity()
            }
            R.id.lesson_menu_btn_shotdata -> {
                launchShotDataActivity()
            }

            R.id.lesson_img_removeFile -> {
                removeRefData()

            }
            R.id.lesson_img_removePin -> {
                removePinDataAlert()
            }


            R.id.lesson_menu_btn_requestRepublic -> {
                requestRepublic()
            }
        }
    }

    /**
     * lessonSeq comes from the scheme and must be numeric. A response carrying pin data passes the
     * list to the player; a body without data or a network failure leaves the pins unchanged.
     */
    internal fun lessonPinData() {
        var lessonSeqStr = schemeDataMap.get("lessonSeq")!!
        var lessonSeq = lessonSeqStr.toInt()

        val pinCall = GDRApiRequest.Builder(this).create(GDRApiService::class.java)
                .lessonDetailPinArr(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, lessonSeq)
        pinCall.enqueue(object : Callback<LessonDetailPinArrResult> {
            override fun onFailure(call: Call<LessonDetailPinArrResult>, t: Throwable) {

            }

            override fun onResponse(call: Call<LessonDetailPinArrResult>, response: Response<LessonDetailPinArrResult>) {
                if (response.body()?.datas != null) {
                    nasmoFragment.setPinArrData(response.body()!!.datas)
                }
            }

        })
    }

    /**
     * Loads one page of replies, starting from the lastNo cursor. Until a first non-empty page
     * arrives, every call sends a request, even after a body-less response set lastNo to -1; after
     * that, pages are requested only while lastNo isn't -1. Example: a page whose last reply has
     * qnaSeq 111 sets lastNo to 111, and the next call passes 111 as the cursor. A page with no
     * replies changes nothing, and a null qnaSeq on the last item throws inside the callback.
     */
    internal fun lessonReplyListData() {
        var lessonSeqStr = schemeDataMap.get("lessonSeq")!!
        var lessonSeq = lessonSeqStr.toInt()

        findViewById<GZRecyclerView>(R.id.lesson_recycler).setLoadMoreState(true)
        if (isFirstRequest) {
            val replyCall = GDRApiRequest.Builder(this).create(GDRApiService::class.java)
                    .lessonReplyList(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, lessonSeq, replyDataSize, lastNo)
            replyCall.enqueue(object : Callback<LessonReplyListResult> {
                override fun onResponse(call: Call<LessonReplyListResult>, response: Response<LessonReplyListResult>) {
                    if (response.body() == null) {
                        lastNo = -1
                    }
                    if (!response.body()?.datas.isNullOrEmpty()) {
                        lastNo = response.body()!!.datas.get(response.body()!!.datas.size - 1).qnaSeq!!.toInt()


                        adapter.addItems(response.body()?.datas)
                        adapter.notifyDataSetChanged()
                        isFirstRequest = false
                    }
                }

                override fun onFailure(call: Call<LessonReplyListResult>, t: Throwable) {

                }
            })
        } else {
            if (lastNo != -1) {
                val replyCall = GDRApiRequest.Builder(this).create(GDRApiService::class.java)
                        .lessonReplyList(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, lessonSeq, replyDataSize, lastNo)
                replyCall.enqueue(object : Callback<LessonReplyListResult> {
                    override fun onResponse(call: Call<LessonReplyListResult>, response: Response<LessonReplyListResult>) {
                        if (response.body() == null) {
                            lastNo = -1
                        }
                        if (!response.body()?.datas.isNullOrEmpty()) {
                            lastNo = response.body()!!.datas.get(response.body()!!.datas.size - 1).qnaSeq!!.toInt()

                            adapter.addItems(response.body()?.datas)
                            // Later pages announce the insertion from the count last seen by
                            // onLoadMore instead of redrawing the whole list.
                            adapter.notifyItemRangeInserted(totalItemCount)

                            isFirstRequest = false
                        }
                    }

                    override fun onFailure(call: Call<LessonReplyListResult>, t: Throwable) {

                    }
                })
            }
        }
    }

    /**
     * Only reference picks are handled. The selected item's type, sequence, URL and thumbnail go
     * into the draft, and the extras row is refreshed. A missing selectedData extra makes the cast
     * throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LESSON_REQUEST_REFERENCE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    var referenceData = (data.getSerializableExtra("selectedData") as ReferenceRoomData)
                    registData.refType = referenceData.refType
                    registData.refSeq = referenceData.refSeq
                    registData.refUrl = referenceData.refUrl
                    registData.refThumbnailUrl = referenceData.thumbnailUrl
                    contentInputData()
                }
            }
        }
    }

    /**
     * refThumbnailUrl is left in place, but contentInputData keys on refSeq, so the preview is
     * still hidden.
     */
    fun removeRefData() {
        registData.refType = null
        registData.refSeq = null
        registData.refUrl = null
        contentInputData()
    }

    fun selectedPinRemove(seq: Int) {
        nasmoFragment.selectedPinRemove(seq)
    }

    /**
     * Clears every pin field on the draft (both bitmaps, their files, the time and the URL), then
     * the player's guide view, selection and last pin, and finally refreshes the extras row.
     */
    fun removePinData() {
        registData.image_pinThumnail_file = null
        registData.image_pinThumnail = null

        registData.image_guide_file = null
        registData.image_guide = null

        registData.pinTime = null
        registData.pinUrl = null

        nasmoFragment.removeSmallGuide()
        nasmoFragment.selectedPinRemove()
        nasmoFragment.removeLastPinItem()
        nasmoFragment.lastPinRemove()
        contentInputData()
    }

    /**
     * Asks only when a new pin bitmap is drafted; a pin known only by URL gets no prompt and is
     * left as it is.
     */
    private fun removePinDataAlert() {
        if (registData.image_guide != null) {
            val builder = AlertDialog.Builder(this)
            try {
                builder
                        .setMessage(getString((R.string.do_you_want_to_delete_the_pin_information)))
                        .setPositiveButton(getString(R.string.check)) { dialog, which ->
                            dialog.dismiss()
                            removePinData()
                        }
                        .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()


            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Removes and releases the player fragment and stops voice playback before finishing. The try
     * block also absorbs the exception thrown when nasmoFragment was never created, so
     * super.finish always runs.
     */
    override fun finish() {
        try {
            val transaction = fragmentManager.beginTransaction();
            transaction.remove(nasmoFragment);
            transaction.commit();
            nasmoFragment.release()
            VoiceManager.getInstance().stop()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        super.finish()
    }

    /**
     * Lesson open status as a string code. requestRepublic sets "4" on success, and a pro reply
     * moves "3" to "2".
     */
    var openStatus = "0"

    /**
     * The 46 dp bottom margin keeps the last reply row above the input bar. The cast requires the
     * recycler to sit in a LinearLayout; any other parent type throws ClassCastException.
     */
    fun showInputLayout() {
        isRepublic = false
        findViewById<LinearLayout>(R.id.lesson_layout_input).visibility = View.VISIBLE
        var params = findViewById<GZRecyclerView>(R.id.lesson_recycler).layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = UIUtil.dpToPx(this, 46)
        findViewById<GZRecyclerView>(R.id.lesson_recycler).layoutParams = params
    }


    private fun isDetailMode(): Boolean {
        return current_lesson_mode == LESSON_DETAIL
    }


    private fun closeActivity() {
        this.finish()
    }

    /**
     * Back does nothing while the upload progress is visible. In full screen, where the recycler
     * is hidden, it leaves full screen through the player. Otherwise it leaves at once only when
     * no pin, reference URL, voice or text is drafted and the regist-mode input guide is hidden.
     * Anything else needs confirmation, with an inline message in detail mode and a string
     * resource in regist mode.
     */
    override fun onBackPressed() {


        if (findViewById<FrameLayout>(R.id.lesson_regist_upload_container).visibility == View.VISIBLE) {
            return
        }
        if (findViewById<GZRecyclerView>(R.id.lesson_recycler).visibility == View.VISIBLE) {
            if(registData.image_guide == null
                    &&registData.refUrl == null
                    && registData.voiceTime == null
                    && TextUtils.isEmpty(findViewById<EditText>(R.id.lesson_edit_contents).text)
                    && findViewById<FrameLayout>(R.id.lesson_layout_input_guide).visibility != View.VISIBLE
                    ) {
                super.onBackPressed()
            } else {
                val message = if (isDetailMode()) "작성중인 내용이 있습니다.댓글등록을 취소하시겠습니까?"
                        else this.getString(R.string.there_is_content_you_are_creating_are_you_sure_you_want_to_unregister_your_lesson)
                AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(this.getString(R.string.check)) { dialog, which ->
                            dialog.dismiss()
                            super.onBackPressed()
                            closeActivity()
                        }
                        .setNegativeButton(this.getString(R.string.cancel)) { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
                KeyboardUtil.hide(this, findViewById<EditText>(R.id.lesson_edit_contents))
            }
        } else {
            nasmoFragment.zoomAction()
        }

    }

    /**
     * Returns the adapter created in initializeRecycler; calling it before the player fragment
     * exists throws, because the property is still uninitialized.
     */
    fun getAdpater(): LessonAdapter {
        return adapter
    }
    fun showProgress() {
        findViewById<FrameLayout>(R.id.lesson_regist_upload_container)?.visibility = View.VISIBLE
    }

    /**
     * Resets the bar to 0 so the next upload starts from an empty bar, and hides the container,
     * which also lets onBackPressed act again.
     */
    fun hideProgress() {
        findViewById<GDRUploadProgressBarLayout>(R.id.lesson_regist_upload_progress)?.setProgress(0)
        findViewById<FrameLayout>(R.id.lesson_regist_upload_container)?.visibility = View.GONE

    }
}
