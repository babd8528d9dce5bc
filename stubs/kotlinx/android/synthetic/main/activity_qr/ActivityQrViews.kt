// Stand-in for the view properties that the Kotlin Android Extensions plugin (Gradle only, gone
// from Kotlin 2) generated for the layout activity_qr: each finds its view by id.
package kotlinx.android.synthetic.main.activity_qr

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.calvoto.globalgs.R

/**
 * Each read searches again and throws when the view is absent, where the plugin cached views per
 * activity and gave null instead.
 */
val Activity.qr_time: TextView get() = findViewById<TextView>(R.id.qr_time)!!

val Activity.qr_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.qr_progress)!!

val Activity.qr_image: ImageView get() = findViewById<ImageView>(R.id.qr_image)!!

val Activity.qr_layout_normal: LinearLayout get() = findViewById<LinearLayout>(R.id.qr_layout_normal)!!

val Activity.qr_layout_error: LinearLayout get() = findViewById<LinearLayout>(R.id.qr_layout_error)!!

val Activity.qr_layout_error_text_desc: TextView get() = findViewById<TextView>(R.id.qr_layout_error_text_desc)!!

val Activity.qr_layout_error_text_retry: TextView get() = findViewById<TextView>(R.id.qr_layout_error_text_retry)!!

val Activity.qr_layout_reset: FrameLayout get() = findViewById<FrameLayout>(R.id.qr_layout_reset)!!
