/*
 * Shows a single web page, whose URL comes from the intent extra keyed by ARG_PARAM1. A progress
 * view is hidden and a back button shown once loading finishes. The hardware back key steps
 * through the page history before it closes the activity.
 */
package com.calvoto.globalgs.policy

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calvoto.globalgs.R
import kotlinx.android.synthetic.main.fragment_policy.*

class PolicyWebViewActivity() : AppCompatActivity()
{
    // The URL read from the intent extras in onCreate.
    private var param1: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_policy)
        intent.extras?.let {
            param1 = it.getString(ARG_PARAM1)
        }

        // A missing extra leaves param1 null, and toString() then turns it into the text "null".
        webView.loadUrl(param1.toString())

        webView.setWebViewClient(object : WebViewClient() {


            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The spinner gives way to the back button only after a page has finished loading.
                progress.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
            }
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // Returning true for anything that is not an http or https URL stops the view from
                // loading it. Network links load inside this view.
                return !URLUtil.isNetworkUrl(url);
            }


        })
        back.setOnClickListener(){ v ->
            finish()
        }



        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedIcon(view: WebView, icon: Bitmap) {
                super.onReceivedIcon(view, icon)
            }
        }


    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A back press is consumed in both branches. It goes back in the web history when possible
        // and otherwise ends the activity.
        return if (event.getAction() === KeyEvent.ACTION_DOWN && keyCode === KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else finish()
            true
        } else super.onKeyDown(keyCode, event)
    }

}
