/*
 * Shows a server-generated QR code for the current session with a three-minute countdown.
 * initialize() sizes the image to the screen density and requests it through
 * GDRApiService.createQR. On result code "1" it loads the image with Glide, skipping caches, and
 * starts the timer. Each timer tick updates the mm:ss label and lowers a progress bar that starts
 * at 180. When the timer finishes, an error view offers a retry, which reruns initialize().
 * Brightness and keep-screen-on are applied in onResume and restored in onPause.
 */
package com.calvoto.globalgs.qr

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.calvoto.globalgs.R
import com.calvoto.globalgs.application.GDRApplicationContext
import com.calvoto.globalgs.component.GDRBaseActivity
import com.calvoto.globalgs.network.GDRApiRequest
import com.calvoto.globalgs.network.GDRApiService
import com.calvoto.gzauthlib.Auth
import kotlinx.android.synthetic.main.activity_qr.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QRcodeActivity : GDRBaseActivity()
{

    /**
     * Window brightness saved by viewBrightFull so that viewBrightRollBack can restore it.
     */
    private var mScreenBrightness = 0F
    private var countDownTimer: CountDownTimer? = null
    /**
     * 180000 ms at 1000 ms per tick gives about 180 ticks, matching the progress bar's starting
     * value of 180.
     */
    private var totalCount: Long = 180000L
    private var countDownInterval: Long = 1000
    /**
     * QR size before density scaling, and also the fallback when scaling yields zero.
     */
    var width: Int = 170;
    var height: Int = 170;

    private fun cancelCountDownTimer() {
        try {
            // With no timer started, the safe call does nothing.
            countDownTimer?.cancel()
        }
        catch(th: Throwable) {
        }
    }

    private fun initCountDonwTimer() {
        // Called only after a successful QR response, so the countdown begins once an image is on
        // its way.
        countDownTimer = QRCodeTimer(totalCount, countDownInterval)
        countDownTimer?.start()
    }


    inner class QRCodeTimer(private var mill: Long, private var interval: Long): CountDownTimer(mill, interval) {
        override fun onFinish() {
            showErrorView()
            progressBarDrawableSetting("#3074d9", R.drawable.qr_progrss_blue)
        }

        override fun onTick(millisUntilFinished: Long) {
            try {
                // For example, 125000 ms left gives 125 s, so minute 2 and second 5, shown as
                // "02:05".
                val second = (millisUntilFinished / 1000) % 60
                val minute = (millisUntilFinished / 1000) / 60
                qr_time.text = String.format("%02d:%02d", minute, second)

                // The range is checked before the decrement. A bar at 61 is still drawn blue and
                // then drops to 60, and the next tick switches it to red.
                if(qr_progress.progress in 61..180) {
                    progressBarDrawableSetting("#3074d9", R.drawable.qr_progrss_blue)
                } else {
                    progressBarDrawableSetting("#FF0000", R.drawable.qr_progrss_red)
                }
                qr_progress.progress = qr_progress.progress - 1
            }
            catch(th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    private fun viewBrightFull() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mScreenBrightness = window.attributes.screenBrightness
        // Assigning window.attributes back is what makes the window apply the new brightness.
        window.attributes = window.attributes.also { it.screenBrightness = 0.5F }
    }

    private fun viewBrightRollBack() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.attributes = window.attributes.also { it.screenBrightness = mScreenBrightness }
    }

    fun closeActivity(v: View?){
        finish()
    }

    /**
     * Shared by both error views: it swaps the normal layout for the error layout and stops the
     * countdown.
     */
    fun errorProcess() {
        qr_layout_error.visibility = LinearLayout.VISIBLE
        qr_layout_normal.visibility = LinearLayout.GONE
        cancelCountDownTimer()
    }

    override fun initialize() {

        try {
            if (GDRApplicationContext.duplicateCompare(this)) {
                finish()
            }
            qr_layout_normal.visibility = LinearLayout.VISIBLE
            qr_layout_error.visibility = LinearLayout.GONE
            // Resets the bar to full on first launch and on every retry.
            qr_progress.progress = 180



            // 단말 해상도 적용하여 QRCODE 너비
            width = (170 * (Resources.getSystem().getDisplayMetrics().density)).toInt()
            // At density 2.0 both sides become 340 px.
            height = (170 * (Resources.getSystem().getDisplayMetrics().density)).toInt()
        }
        catch(th: Throwable) {
            th.printStackTrace()
        }

        // If scaling gave zero, the request falls back to the unscaled 170.
        if (width == 0 || height == 0) {
            width = 170
            height = 170
        }

        val service = GDRApiRequest.Builder(this).create(GDRApiService::class.java)
        // The session ID from Auth is sent together with the pixel size.
        val call = service.createQR(Auth.getGZSessionID(this), width, height)

        call.enqueue(object :Callback<QRcodeResult> {
            override fun onFailure(call: Call<QRcodeResult>, t: Throwable) {
                // On network failure only a toast appears; the normal view stays shown and no
                // timer starts.
                Toast.makeText(this@QRcodeActivity, getString(R.string.fail_to_create_the_QR_code), Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<QRcodeResult>, response: Response<QRcodeResult>) {
                try {
                    var imgUrl: String? = null
                    // Any code other than "1" shows the server's codeMessage, which may be null
                    // when the body or the message is missing.
                    if(response.body()?.code == "1") {
                        imgUrl = response.body()?.entity?.image ?: imgUrl
                        Glide.with(this@QRcodeActivity)
                                .load(imgUrl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(qr_image)

                        initCountDonwTimer()
                    } else {
                        showExpireView(response.body()?.codeMessage ?: imgUrl)
                    }

                }
                catch(th: Throwable) {
                    th.printStackTrace()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)

        // 초기화
        initialize();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from touching views after the activity is gone.
        cancelCountDownTimer()
    }

    override fun onPause() {
        super.onPause()
        viewBrightRollBack()
    }

    override fun onResume() {
        super.onResume()
        viewBrightFull()
    }

    fun progressBarDrawableSetting(color: String, resource: Int) {
        qr_time.setTextColor(Color.parseColor(color))
        qr_progress.progressDrawable = ContextCompat.getDrawable(this, resource)
    }

    fun resetTimer(v: View?){
        // A retry goes through the full initialize flow, so a new QR code is requested.
        initialize()
    }

    fun showErrorView() {
        // Reached when the countdown ends: it shows the session-expired text and makes the retry
        // and reset controls visible.
        errorProcess()
        qr_layout_error_text_retry.visibility = TextView.VISIBLE
        qr_layout_reset.visibility = FrameLayout.VISIBLE
        qr_layout_error_text_desc.text = getString(R.string.login_session_expired)
    }

    fun showExpireView(message: String?) {
        // Shows the server's message and hides the retry controls.
        errorProcess()
        qr_layout_error_text_desc.text = message
        qr_layout_error_text_retry.visibility = TextView.GONE
        qr_layout_reset.visibility = FrameLayout.GONE
    }

}
