// Stand-in for the view properties that the Kotlin Android Extensions plugin (Gradle only, gone
// from Kotlin 2) generated for the layout fragment_policy: each finds its view by id.
package kotlinx.android.synthetic.main.fragment_policy

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.calvoto.globalgs.R

/**
 * Finds the view anew on every access; the plugin's synthetic properties keep a per-activity view
 * cache.
 */
val Activity.webView: WebView get() = findViewById<WebView>(R.id.webView)!!

val Activity.progress: View get() = findViewById<View>(R.id.progress)!!

val Activity.back: View get() = findViewById<View>(R.id.back)!!
