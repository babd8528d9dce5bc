/*
 * Lesson video player fragment that builds on the base Nasmo player: it loads a frame-indexed
 * video into a surface view, lets the user scrub frames, draw guides over a frame and save each
 * drawing as a pin on a pin bar. onCreateView inflates the layout and runs initialize, which calls
 * initViews (which in turn runs mainViewSetting and guideToolSetting), wraps the surface in a
 * PlaybackManager, then resolves the source through InfoTask or intent extras and starts the
 * download; prepareAndPlay later loads the file and reports percent. pinList, pinToFixBar,
 * mController and the guide view mIvGuide are shared by the pin and guide methods, and pinList is
 * pushed to the bar after each change. Many methods cast the host to LessonActivity and use
 * view!!, so they must run while a LessonActivity hosts this fragment and its view exists.
 */
package com.calvoto.globalgs.lesson.nasmo

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvoto.globalgs.R
import com.calvoto.globalgs.Util.UIUtil
import com.calvoto.globalgs.component.GDRImageView
import com.calvoto.globalgs.data.GuideData
import com.calvoto.globalgs.lesson.LessonActivity
import com.calvoto.globalgs.lesson.lesson.detail.LessonDetailPinData
import com.calvoto.globalgs.lesson.lesson.reply.LessonReplyData
import com.calvoto.globalgs.lesson.video.encoding.MediaHelper
import com.calvoto.nasmo.network.InfoTask
import com.calvoto.nasmo.network.data.OriginNasmoInfo
import com.calvoto.nasmo.player.NasmoPlayerFragment
import com.calvoto.nasmo.player.manager.IController
import com.calvoto.nasmo.player.manager.PlaybackManager
import com.calvoto.nasmo.player.manager.VideoInfo
import com.calvoto.nasmo.player.view.NasmoSurfaceView
import com.calvoto.nasmo.utils.DeviceUtils
import com.jakewharton.rxbinding2.view.RxView

import java.util.Random

class CustomNasmoFragment : NasmoPlayerFragment() {
    lateinit var mRootView: View
    lateinit var mBtnLessonComplete: FrameLayout
    lateinit var mImgLessonComplete: ImageView
    /**
     * Assigned in initViews; calling a pin method before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pinToFixBar: NasmoPinToFixBar
    /**
     * Pins known in memory: reset in initViews, appended by completeAlert and setPinArrData, then
     * pushed to pinToFixBar after each change.
     */
    var pinList : ArrayList<NasmoPinToFixBar.PinToFixObject> = ArrayList()

    private var mCurreentSpeed = 1

    /**
     * -1 means no frame to restore; initialize and prepareAndPlay branch on it.
     */
    private var mCurrentFrameIndex = -1

    /**
     * Height in dp that layoutResize uses for landscape videos at least as wide as the device.
     */
    var defulatHeight : Int = 230

    /**
     * Inflates without a parent and runs all setup synchronously before the view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = View.inflate(activity, R.layout.activity_lesson_nasmo_player, null)

        initialize()

        return mRootView
    }

    private fun initialize() {

        // Must run first: initViews assigns mSvScreen, which the PlaybackManager below wraps.
        initViews(attachControlLayout())

        mController = PlaybackManager(mSvScreen, false)
        mController.controller = this
        mController.setSpeed(mCurreentSpeed)

        if (mCurrentFrameIndex != -1)
            mController.frame = mCurrentFrameIndex

        // A non-null path routes loading through InfoTask; otherwise mMovieUrl must already be
        // set.
        val intentPath = handleIntent()

        // Fails fast when neither a path to resolve nor a movie URL is available.
        if (mMovieUrl == null && intentPath == null) {
            throw RuntimeException("Invalid Extra")
        }

        // Prefers the external cache and falls back to the internal cache when externalCacheDir is
        // null.
        mNasmoCachePath = if (null != activity.externalCacheDir) {
            activity.externalCacheDir!!.absolutePath
        } else {
            activity.cacheDir.absolutePath
        }

        clearCacheFiles(3)

        val loadingMsgs = resources.getStringArray(R.array.player_loading_msg)
        val ramdom = Random(System.currentTimeMillis())
        val idx = ramdom.nextInt(loadingMsgs.size)

        // Only the numeric percent is shown while loading; the message text stays hidden.
        mTvPercentMsg.visibility=View.GONE

        setPercent(1)


        // Remote source: InfoTask resolves OriginNasmoInfo; its flag is true when the intent
        // carries the encrypted-seq extra.
        if (intentPath != null) {
            object : InfoTask(activity, activity.intent.hasExtra(NasmoPlayerFragment.EXTRA_NASMO_SEQ_ENCRYPT)) {
                override fun onResult(result: OriginNasmoInfo?, errMsg: String?) {
                    // Any error message ends the host activity after a toast, so nothing below
                    // runs.
                    if (errMsg != null) {
                        Toast.makeText(this@CustomNasmoFragment.activity, errMsg, Toast.LENGTH_SHORT).show()
                        this@CustomNasmoFragment.activity.finish()
                        return
                    }
                    mOriginNasmoInfo = result
                    mMovieUrl = mOriginNasmoInfo.movieUrl
                    // File name is a dot plus the URL hash, e.g. hash 12345 gives ".12345" and a
                    // negative hash keeps its sign, ".-42"; the same URL always maps to the same
                    // cache file.
                    mNasmoFileName =".${mMovieUrl.hashCode()}"
                    // The download starts only after the info has arrived.
                    mDownLoader.execute(mMovieUrl, mNasmoCachePath, mNasmoFileName)
                    if (isLessonNasmo){
                        mBtnLesson.visibility = View.VISIBLE
                    }
                }
            }.execute(intentPath)
        } else {
            // Local source: origin info comes from the intent as a Serializable, and the lesson
            // button is shown only when that extra exists.
            if (activity.intent.hasExtra(NasmoPlayerFragment.EXTRA_NASMO_ORIGIN_INFO)) {
                val obj = activity.intent.getSerializableExtra(NasmoPlayerFragment.EXTRA_NASMO_ORIGIN_INFO)
                mOriginNasmoInfo = obj as OriginNasmoInfo
                if (isLessonNasmo) {
                    mBtnLesson.visibility = View.VISIBLE
                }
            }
            // Same naming rule as the remote branch, using the mMovieUrl checked above.
            mNasmoFileName = ".${mMovieUrl.hashCode()}"
            mDownLoader.execute(mMovieUrl, mNasmoCachePath, mNasmoFileName)
        }
    }

    override fun getControlPortraitLayoutRes(): Int {
        return R.layout.activity_lesson_nasmo_player_controls
    }

    /**
     * Inflates portrait or landscape controls by current orientation into group_control, full
     * width and wrapped height. Returns false, which initialize passes on to initViews.
     */
    override fun attachControlLayout(): Boolean {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        mRootView.findViewById<FrameLayout>(R.id.group_control).addView(if (DeviceUtils.isPortrait(activity)) {
            LayoutInflater.from(activity).inflate(getControlPortraitLayoutRes(), null)
        } else {
            LayoutInflater.from(activity).inflate(getControlLandscapeLayoutRes(), null)
        }, params)
        return false
    }

    /**
     * Asked when leaving zoom with an unsaved drawing: confirming discards the drawing and takes
     * the screen out of full size; cancel keeps both.
     */
    fun cancelQuestion() {
        AlertDialog.Builder(activity)
                .setMessage(getString(R.string.there_is_a_lesson_data_you_are_working_on))
                .setPositiveButton(getString(R.string.check)) { dialog, _ ->
                    dialog.dismiss()
                    mIvGuide.clear()
                    (activity as LessonActivity).videoScreenFullSize(false)
                }.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
    }

    fun clearPinToFix() {
        pinToFixBar.clearSelectPin()
    }

    /**
     * On confirm, turns the current drawing into a pin at the current frame: marks the bar,
     * captures guide and thumbnail, appends to pinList, hands the pin to LessonActivity, refreshes
     * the bar, leaves full size, clears strokes, then seeks back and shows the saved guide image.
     */
    fun completeAlert() {
        AlertDialog.Builder(activity)
                .setMessage(getString(R.string.do_you_want_to_save_your_lesson_data))
                .setPositiveButton(getString(R.string.check)) { dialog, _ ->
                    pinToFixBar.setPinIndex(mController.currentFrameIndex)
                    // seq and frameIndex both take the current frame index, so a pin's seq equals
                    // its frame.
                    val pinToFix = NasmoPinToFixBar.PinToFixObject()
                    // Null when nothing is drawn; the pin then carries no images.
                    val item = getCaptureGuideData()
                    pinToFix.seq = mController.currentFrameIndex
                    pinToFix.frameIndex = mController.currentFrameIndex
                    pinToFix.guideImage = item?.guideImage
                    pinToFix.pinThumbnail = item?.pinThumbnail
                    this.pinList.add(pinToFix)

                    // class API DATA init

                    val data = LessonReplyData()

                    // Frame stored as text, e.g. frame 42 becomes "42", parsed back to Int further
                    // down.
                    data.pinTime = pinToFix.seq.toString()
                    if (pinToFix.guideImage != null) {
                        // createBitmap(source) gives the reply data its own immutable bitmap with
                        // the same pixels.
                        data.image_guide = Bitmap.createBitmap(pinToFix.guideImage)
                    }
                    if (pinToFix.pinThumbnail != null) {
                        data.image_pinThumnail = Bitmap.createBitmap(pinToFix.pinThumbnail)
                    }

                    (activity as LessonActivity).setPinData(guideData = pinToFix)

                    pinToFixBar.setPinToFixList(this.pinList)
                    dialog.dismiss()
                    (activity as LessonActivity).videoScreenFullSize(false)
                    // Clears strokes but keeps the image, and disables the complete button.
                    guideClear(false)
                    setCurrentFrameIndex(data.pinTime.toInt(), data.image_guide)

                }.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Enables or disables the complete button frame and its icon together so they always match.
     */
    fun completeButtonCheckState(status: Boolean) {
        mBtnLessonComplete.isEnabled = status
        mImgLessonComplete.isEnabled = status
    }

    /**
     * Draws front over back at the origin on a new ARGB_8888 bitmap sized to back; any part of
     * front beyond back's bounds is cut off and transparent front pixels let back show through.
     */
    fun createOverlayBitmap(back: Bitmap, front: Bitmap): Bitmap {
        val newBmp = Bitmap.createBitmap(back.width, back.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBmp)

        canvas.drawBitmap(back, 0f, 0f, null)
        canvas.drawBitmap(front, 0f, 0f, null)

        return newBmp
    }

    /**
     * Returns null when no guide is drawn. Otherwise grabs the current frame, rotates it upright,
     * scales it to the video's frame size, renders the guide view offscreen, crops that render to
     * the surface area, scales the crop to video resolution and overlays it on the frame to form
     * the thumbnail.
     */
    fun getCaptureGuideData(): GuideData? {

        // Focus marker is removed first so it stays out of the captured image.
        mIvGuide.removeDrawFocusGuide()
        if (!mIvGuide.hasGuide()) {
            return null
        }

        val videoWidth = mController.videoInfo.frameWidth
        val videoHeight = mController.videoInfo.frameHeight


        // Screen-to-video pixel ratio, e.g. a 1080-wide video in a 540-px surface gives 2.0.
        val videoScale = videoWidth / mSvScreen.width.toFloat()

        // Normalizes rotate into 0..359: -90 becomes 270 and 450 becomes 90.
        var rotate = mController.videoInfo.rotate % 360
        if (rotate < 0) rotate += 360

        var pinThumbnailBmp = mSvScreen.getFrameBitmap(mController.currentFrameIndex)

        val matrix = Matrix()
        matrix.postRotate(rotate.toFloat())

        pinThumbnailBmp = Bitmap.createBitmap(pinThumbnailBmp, 0, 0, pinThumbnailBmp.width, pinThumbnailBmp.height, matrix, true)

        // Scaled to exactly frameWidth x frameHeight, without filtering.
        pinThumbnailBmp = Bitmap.createScaledBitmap(pinThumbnailBmp, videoWidth, videoHeight, false)

        // Renders the whole guide view into an offscreen bitmap; save and restore keep the canvas
        // state around draw.
        val bitmap = Bitmap.createBitmap(mIvGuide.width, mIvGuide.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.save()
        mIvGuide.draw(canvas)
        canvas.restore()

        val result = GuideData()
        // Crops the render to the surface's rectangle, using its x/y as the offset; the rectangle
        // must lie inside the guide view's bitmap or createBitmap throws IllegalArgumentException.
        result.guideImage = Bitmap.createBitmap(bitmap, mSvScreen.x.toInt(), mSvScreen.y.toInt(), mSvScreen.width, mSvScreen.height)
        // Brings the crop to video resolution, e.g. a 540x300 crop at scale 2.0 becomes 1080x600,
        // matching the thumbnail width for the overlay.
        result.guideImage = Bitmap.createScaledBitmap(result.guideImage, (result.guideImage.width * videoScale).toInt(), (result.guideImage .height * videoScale).toInt(), false)
        result.pinThumbnail = createOverlayBitmap(pinThumbnailBmp, result.guideImage)

        return result
    }

    fun getNasmoSurfaceView(): NasmoSurfaceView {
        return mSvScreen
    }

    override fun getVideoInfo(): VideoInfo {
        return mController.videoInfo
    }

    fun guideClear(clearImage: Boolean) {
        mIvGuide.clear()
        if (clearImage) {
            mIvGuide.setImageBitmap(null)
        }
        completeButtonCheckState(false)
    }

    /**
     * Wires the shape, color, undo and clear buttons to this fragment's click handler, finds the
     * guide view in the host activity and hooks the complete button to completeAlert; the button
     * starts disabled until toggleRemoveGroup sees a drawing.
     */
    fun guideToolSetting() { //툴 표시 뷰
        mToolLayout = mRootView.findViewById(R.id.tools)
        // On API 21 and above the tools bar is pushed below the status bar by a top margin of its
        // height.
        if (Build.VERSION.SDK_INT >= 21) {
            val params = mToolLayout.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = UIUtil.getStatusBarHeight(activity)
            mToolLayout.layoutParams = params
        }
        mGroupRemove = mRootView.findViewById(R.id.group_remove) //삭제 버튼 그룹뷰
        mGroupRemove.visibility = View.GONE
        mRootView.requestLayout()
        mGroupTool = mRootView.findViewById(R.id.group_tool)
        mBtnSquare = mRootView.findViewById(R.id.btn_square)
        mBtnSquare.setOnClickListener(this)
        mBtnSquare = mRootView.findViewById(R.id.btn_circle)
        mBtnSquare.setOnClickListener(this)
        mBtnSquare = mRootView.findViewById(R.id.btn_line)
        mBtnSquare.setOnClickListener(this)
        mBtnColor = mRootView.findViewById(R.id.btn_color)
        mBtnColor.setOnClickListener(this)
        mBtnUndo = mRootView.findViewById(R.id.btn_undo)
        mBtnUndo.setOnClickListener(this)
        mBtnClear = mRootView.findViewById(R.id.btn_clear)
        mBtnClear.setOnClickListener(this)

        // The guide view belongs to the LessonActivity layout, not this fragment's, so the
        // activity sees the same drawing.
        mIvGuide = (activity as LessonActivity).findViewById(R.id.iv_guide)
        mIvGuide.clear()

        mBtnLessonComplete = mRootView.findViewById(R.id.btn_lesson_complete)
        mImgLessonComplete = mRootView.findViewById(R.id.image_lesson_complete)


        completeButtonCheckState(false)

        // 완료 버튼
        RxView.clicks(mBtnLessonComplete).subscribe {
            completeAlert()
        }
    }

    /**
     * Hides the drawing UI, shows the small guide preview instead, then resizes the surface to the
     * video's aspect.
     */
    fun hideToolsLayout() {
        mToolLayout.visibility = View.GONE
        mGroupRemove.visibility = View.GONE
        mIvGuide.visibility = View.GONE
        // view!! requires the fragment's view to exist; before onCreateView it throws.
        view!!.findViewById<GDRImageView>(R.id.image_small_guide).visibility = View.VISIBLE
        layoutResize()
    }

    /**
     * Finds the loading and surface views, sets up drag scrubbing and both seek bars, rebuilds
     * pinList from EXTRA_PIN_LIST, then calls mainViewSetting and guideToolSetting. The isToolShow
     * flag is not read here.
     */
    override fun initViews(isToolShow: Boolean) {
        mTvPercent = mRootView.findViewById(R.id.tv_percent)
        // Any failure is swallowed and the default font stays.
        try {
            mTvPercent.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        } catch (e: Exception) {
        }

        mTvPercentMsg = mRootView.findViewById(R.id.tv_percent_msg)
        mGroupLoading = mRootView.findViewById(R.id.group_loading)
        val width = activity.windowManager.defaultDisplay.height

        val params = mTvPercent.layoutParams as RelativeLayout.LayoutParams
        mTvPercent.layoutParams = params
        
        mSvScreen = mRootView.findViewById(R.id.sv_screen) //NASMO를 표시하는 surface view

        // Set only when the argument exists, which only the four-argument newInstance writes.
        if (arguments.containsKey(EXTRA_STORAGE_STATE)){
            val storageState = arguments.getBoolean(EXTRA_STORAGE_STATE)
            mSvScreen.setExternalStoragePermissionState(storageState)
        }

        // Horizontal drag on the surface scrubs frames: a move of at least 2 px, no sooner than 50
        // ms after the last seek, pauses playback and seeks by the distance. Always returns true
        // so the whole gesture is consumed.
        mSvScreen.setOnTouchListener(object : View.OnTouchListener {

            private var bIsSeeked: Boolean = false
            private var mPreX: Float = 0.toFloat()
            private var mDownTime: Long = 0
            private var mLastestMoveTime: Long = 0

            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {

                // DOWN resets the drag state; a last-move time of 0 lets the first qualifying move
                // seek at once.
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    mPreX = motionEvent.rawX
                    mDownTime = System.currentTimeMillis()
                    bIsSeeked = false
                    mLastestMoveTime = 0
                } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    val currentTime = System.currentTimeMillis()
                    // Measured from the previous event, not the down point, so each seek covers
                    // only the latest movement.
                    val deltaX = motionEvent.rawX - mPreX
                    if (Math.abs(deltaX) >= 2f && currentTime - mLastestMoveTime >= 50) {
                        mController.pause()
                        mController.seekByDragDistance(deltaX)
                        mLastestMoveTime = currentTime
                        bIsSeeked = true
                    }

                    // Advances even when no seek happened, so a 1.5 px move or one 30 ms after the
                    // last seek is dropped rather than added to the next delta.
                    mPreX = motionEvent.rawX
                }
                return true
            }
        })

        mNasmoSeekBar = mRootView.findViewById(R.id.nasmo_seek)
        // Only user drags seek, so progress set by the controller does not trigger another seek.
        mNasmoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mController.seek(progress, true)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { //drag start
            }

            // Resume is attempted only while the surface reports playing.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (mSvScreen.isPlaying) {
                    mController.resumeIfPreviouslyPlaying()
                }
            }
        })
        /** 영상 프레임 선택하는 시크바 초기화*/
        pinToFixBar = mRootView.findViewById(R.id.pinToFixBar)

        // The pin bar doubles as a seek bar: user drags seek to the frame, with no resume on
        // release.
        pinToFixBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mController.seek(progress, true)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Reset before reading arguments, so a recreated view does not keep pins from an earlier
        // one.
        pinList = ArrayList()

        // Pin times arrive as strings; entries that fail to parse are skipped, e.g.
        // ["10","x","25"] gives pins at 10 and 25.
        if (arguments.getSerializable(EXTRA_PIN_LIST) != null) {
            val mpinList = arguments.getSerializable(EXTRA_PIN_LIST) as ArrayList<String>
            for (pinTime in mpinList) {
                try {
                    val pinToFix = NasmoPinToFixBar.PinToFixObject()
                    pinToFix.seq = pinTime.toInt()
                    pinToFix.frameIndex = pinTime.toInt()
                    this.pinList.add(pinToFix)
                } catch (e: Exception) {

                }
            }
        }
        
        pinToFixBar.setPinToFixList(pinList)

        /**재생 관련 뷰들*/
        mainViewSetting()

        /** 가이드 관련 View setting*/
        guideToolSetting()
    }

    fun isSelectedPinPosition(): Boolean {
        return pinToFixBar.isPinSelected
    }

    fun lastPinRemove() {
        pinToFixBar.removeLastPin()
    }

    /**
     * Sets the surface height from the video's thumbnail, which is decoded twice: portrait wraps
     * content, square uses the device width, landscape at least as wide as the device uses
     * defulatHeight dp, and narrower landscape scales the device width by height over width.
     */
    fun layoutResize() {
        val thumbnailWidth = MediaHelper.GetThumbnailFromVideo(Uri.parse(videoInfo().videoPath), 1).width
        val thumbnailHeight = MediaHelper.GetThumbnailFromVideo(Uri.parse(videoInfo().videoPath), 1).height
        if (thumbnailHeight > thumbnailWidth) {
            mSvScreen.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else if (thumbnailHeight == thumbnailWidth) {
            mSvScreen.layoutParams.height = UIUtil.getDeviceWidth(activity)
        } else {
            if (UIUtil.getDeviceWidth(activity) <= thumbnailWidth) {
                mSvScreen.layoutParams.height = UIUtil.dpToPx(activity, defulatHeight)
            } else {
                // dpToPx is applied to both sides, so density cancels, e.g. device width 1080 and
                // a 640x360 thumbnail give 1080 * 360 / 640 = 607.
                mSvScreen.layoutParams.height = ((UIUtil.getDeviceWidth(activity) / UIUtil.dpToPx(activity, thumbnailWidth).toFloat()) * UIUtil.dpToPx(activity, thumbnailHeight)).toInt()
            }
        }
    }

    /**
     * Play and slow buttons go to this fragment's click handler; zoom goes through RxView to
     * zoomAction.
     */
    fun mainViewSetting() {
        mBtnPlay = mRootView.findViewById(R.id.btn_play) //플레이 버튼
        mBtnPlay.setOnClickListener(this)

        mBtnSlow = mRootView.findViewById(R.id.btn_slow) //슬로우 버튼
        mBtnSlow.setOnClickListener(this)

        mTvSlow = mRootView.findViewById(R.id.tv_slow) //슬로우 속도 표시 텍스트

        RxView.clicks(mRootView.findViewById<FrameLayout>(R.id.btn_zoom)) //확대 버튼
                .subscribe {
                    zoomAction()
                }
    }

    fun nasmoSurfaceViewExternalStoragePermissionState(permissionState : Boolean){
        mSvScreen.setExternalStoragePermissionState(permissionState)
    }

    /**
     * After the base handling, sizes the pin bar to frameCount2 so pin positions map to frame
     * indices; skipped when the activity is finishing.
     */
    override fun onComplete() {
        super.onComplete()
        if (activity.isFinishing) return

        pinToFixBar.setMax(mController.frameCount2)
    }

    /**
     * Keeps the pin bar's max in step with the seek range before the base class updates progress.
     */
    override fun onSeek(progress: Int, max: Int) {
        pinToFixBar.setMax(max)
        super.onSeek(progress, max)
    }

    /**
     * Loads the file into the surface with progress callbacks; each one becomes a whole percent
     * and its UI work is posted through mTvPercent. Does nothing once the player is closed.
     */
    override fun prepareAndPlay(filePath: String?) {
        if (isPlayerClosed) return
        mSvScreen.startLoad(filePath, this, true, { progress, maxProgress ->
            val percent = (progress.toFloat() / maxProgress * 100f).toInt()
            mTvPercent.post {


                if (mCurrentFrameIndex == -1) {
                    setPercent(percent)
                } else {
                    mGroupLoading.visibility = View.GONE
                }
                // At 100 percent, removes the activity's loading indicator, only logging errors,
                // e.g. a host that is not a LessonActivity; 300 ms later the loading group hides
                // and playback continues or help appears.
                if (percent == 100 && !isPlayerClosed) {
                    try {
                        (activity as LessonActivity).removeLoadingIndicator()
                    } catch (e:Throwable){
                        e.printStackTrace()
                    }

                    mTvPercent.postDelayed({
                        mGroupLoading.visibility = View.GONE
                        // Help already seen: play if the last state was PLAY, else seek to
                        // mCurrentFrameIndex; otherwise the help group is shown.
                        if (isShowHelp){
                            if (IController.State.PLAY === mCurrentState) {

                                mSvScreen.requestLayout()
                                mController.play()
                            } else {
                                mController.seek(mCurrentFrameIndex, true)
                            }

                        }else{
                            mSvScreen.invalidate()
                            mGroupHelp.visibility = View.VISIBLE
                        }

                    }, 300)
                }
            }
        })
    }

    /**
     * Drops only the last entry of pinList and leaves the bar as is; an empty list makes
     * removeAt(-1) throw IndexOutOfBoundsException.
     */
    fun removeLastPinItem() {
        pinList.removeAt(pinList.size - 1)
    }

    fun removePinMark() {
        pinToFixBar.removePinMark()
    }

    fun removeSmallGuide() {
        this.view!!.findViewById<GDRImageView>(R.id.image_small_guide).setImageBitmap(null)
        this.view!!.findViewById<GDRImageView>(R.id.image_small_guide).visibility = View.GONE
    }

    fun requestLayout() {
        mSvScreen.requestLayout()
    }

    fun selectedPinRemove() {
        pinToFixBar.removePinMark()
    }

    fun selectedPinShow(index: Int) {
        pinToFixBar.setPinIndex(index)
    }

    /**
     * Seeks to a pin's frame, replaces drawings with the given bitmap in the guide view and marks
     * that pin on the bar.
     */
    fun setCurrentFrameIndex(frameindex: Int, bitmap: Bitmap) {
        mController.seek(frameindex, true)
        mIvGuide.clear()
        mIvGuide.setImageBitmap(bitmap)
        selectedPinShow(frameindex)
    }

    /**
     * Shows the current drawing's guide, or null when nothing is drawn, which clears the view.
     */
    fun setGudieImgSampel(imgView: ImageView) {
        val data = getCaptureGuideData()
        imgView.setImageBitmap(data?.guideImage)
    }

    /**
     * Appends to pinList and shows the pins on the bar. Non-numeric pin times are skipped.
     */
    fun setPinArrData(pList: ArrayList<LessonDetailPinData>) {
        // Each pin uses the parsed time as both seq and frameIndex; pins are appended, so passing
        // the same list twice duplicates them.
        for (i in 0 until pList.size) {
            try {
                val PinToFix = NasmoPinToFixBar.PinToFixObject()
                PinToFix.seq = pList[i].pinTime.toInt()
                PinToFix.frameIndex = pList[i].pinTime.toInt()
                this.pinList.add(PinToFix)
            } catch (e: Exception) {

            }

        }
        pinToFixBar.setPinToFixList(this.pinList)
    }

    fun setSmallGuideView(img: Bitmap?) {
        this.view!!.findViewById<GDRImageView>(R.id.image_small_guide).setImageBitmap(img)
    }

    fun showPinMark(removeState: Boolean) {
        // Calls NasmoPinToFixBar's class-level function, not the pinToFixBar instance.
        NasmoPinToFixBar.showPinMark(removeState)
    }

    /**
     * Shows the drawing tools; with btnCompleteState the complete button shows and the small guide
     * hides, otherwise the reverse, then the surface is resized.
     */
    fun showToolsLayout(btnCompleteState: Boolean) {
        mToolLayout.visibility = View.VISIBLE
        if (btnCompleteState) {
            mBtnLessonComplete.visibility = View.VISIBLE
            this.view!!.findViewById<GDRImageView>(R.id.image_small_guide).visibility = View.GONE
        } else {
            mBtnLessonComplete.visibility = View.GONE
            this.view!!.findViewById<GDRImageView>(R.id.image_small_guide).visibility = View.VISIBLE
        }
        mIvGuide.visibility = View.VISIBLE
        layoutResize()
    }

    /**
     * After the base toggle, the complete button follows whether the guide holds a drawing:
     * enabled with one, and in editable state thumb positioning is set false; disabled without
     * one, and the pin mark is removed.
     */
    override fun toggleRemoveGroup() {
        super.toggleRemoveGroup()
        if (mIvGuide.existDrawInstance()) {
            completeButtonCheckState(true)
            if (LessonActivity.editableState) {
                NasmoPinToFixBar.thumbPositionSetting(false)
            }
        } else {
            completeButtonCheckState(false)
            this.removePinMark()
        }
    }

    /**
     * Shows the given list on the bar without touching this fragment's pinList.
     */
    fun updatePinToFixList(pinList: ArrayList<NasmoPinToFixBar.PinToFixObject>) {
        pinToFixBar.setPinToFixList(pinList)

    }

    fun videoInfo(): VideoInfo {
        return getVideoInfo()
    }

    /**
     * With a drawing present while the complete button is visible, asks before leaving; otherwise
     * leaves full size at once.
     */
    fun zoomAction() {
        if (mIvGuide.existDrawInstance() && mBtnLessonComplete.visibility == View.VISIBLE) {
            cancelQuestion()
        } else {
            (activity as LessonActivity).videoScreenFullSize(false)
        }
    }

    fun zoomButtonSelected(zoomState: Boolean) {
        this.view!!.findViewById<FrameLayout>(R.id.btn_zoom).isSelected = zoomState
        // Deselecting zoom also removes the pin mark.
        if (!zoomState) {
            removePinMark()
        }
    }

    /**
     * Clears the small guide preview and removes the pin with that seq from the bar; pinList is
     * not changed.
     */
    fun selectedPinRemove(seq:Int) {
        this.removeSmallGuide()
        pinToFixBar.removePinIndex(seq)
    }

    /**
     * Like the Bitmap overload, but the guide view is only cleared and the saved image is loaded
     * from the URL into the small guide preview with Glide.
     */
    fun setCurrentFrameIndex(frameindex: Int, url:String) {
        mController.seek(frameindex, true)
        mIvGuide.clear()
        this.view!!.findViewById<GDRImageView>(R.id.image_small_guide).visibility = View.VISIBLE
        Glide.with(activity).load(url).into(this.view?.findViewById<ImageView>(R.id.image_small_guide))
        selectedPinShow(frameindex)
    }

    fun getSelectFrameIndex(): Int {
        return pinToFixBar.getPinindex()
    }

    /**
     * Argument keys and factories; the two invoke/newInstance pairs differ only in the storage
     * flag.
     */
    companion object {
        val EXTRA_NASMO_FRAGMENT_TAG = "NasmoFragment"
        private const val EXTRA_PIN_LIST = "pin_list"
        private const val EXTRA_CAN_DRAW = "can_draw"
        private const val EXTRA_STORAGE_STATE = "storageState"

        /**
         * Lets callers write CustomNasmoFragment(activity, ...): builds the fragment, adds it to
         * container resId under the shared tag and commits. commit is asynchronous, so the
         * returned fragment has no views yet and pin or guide calls made right away reach
         * uninitialized lateinit fields.
         */
        operator fun invoke(activity: Activity, path: String?, resId: Int, pin_list:ArrayList<String>
                            , canDraw: Boolean, storageState : Boolean): CustomNasmoFragment {
            val ft = activity.fragmentManager.beginTransaction()
            val fragment = CustomNasmoFragment.newInstance(path, pin_list, canDraw, storageState) as CustomNasmoFragment
            ft.add(resId, fragment, EXTRA_NASMO_FRAGMENT_TAG)
            ft.commit()
            return fragment
        }

        val tag: String
            get() = EXTRA_NASMO_FRAGMENT_TAG

        fun newInstance(path: String?, pList:ArrayList<String>?, canDraw: Boolean, storageState: Boolean): Fragment {

            val fragment = CustomNasmoFragment()
            val args = Bundle()
            args.putString(NasmoPlayerFragment.EXTRA_PATH, path)
            args.putBoolean(EXTRA_CAN_DRAW, canDraw)
            args.putBoolean(EXTRA_STORAGE_STATE, storageState)
            // Stored only when non-empty; a null or empty list leaves the key absent, which
            // initViews reads as no pins.
            if (pList != null && !pList!!.isEmpty()) {
                args.putSerializable(EXTRA_PIN_LIST, pList)
            }

            fragment.arguments = args
            return fragment
        }

        /**
         * Without the storage flag, initViews leaves the surface's permission state as it is.
         */
        operator fun invoke(activity: Activity, path: String?, resId: Int, pin_list:ArrayList<String>
                            , canDraw: Boolean): CustomNasmoFragment {
            val ft = activity.fragmentManager.beginTransaction()
            val fragment = CustomNasmoFragment.newInstance(path, pin_list, canDraw) as CustomNasmoFragment
            ft.add(resId, fragment, EXTRA_NASMO_FRAGMENT_TAG)
            ft.commit()
            return fragment
        }

        fun newInstance(path: String?, pList:ArrayList<String>?, canDraw: Boolean): Fragment {
            val fragment = CustomNasmoFragment()
            val args = Bundle()
            args.putString(NasmoPlayerFragment.EXTRA_PATH, path)
            args.putBoolean(EXTRA_CAN_DRAW, canDraw)
            if (pList != null && !pList!!.isEmpty()) {
                args.putSerializable(EXTRA_PIN_LIST, pList)
            }

            fragment.arguments = args
            return fragment
        }
    }


}
