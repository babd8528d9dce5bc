/*
 * A WebView that applies one fixed set of settings from every constructor and reports, through an
 * optional callback, when the page can no longer scroll down. Owners set onScrollBottom after
 * construction; until then the bottom check only logs.
 */
package com.calvoto.globalgs.policy

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView

class PolicyWebView : WebView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    /**
     * Invoked on each scroll change that ends at the bottom, so it can fire several times while
     * the user stays there.
     */
    var onScrollBottom: (() -> Unit)? = null

    fun init() {

        setScrollbarFadingEnabled(true);
        settings.javaScriptEnabled = true;
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true;
        settings.databaseEnabled = true;
        settings.setUseWideViewPort(true);
        settings.loadWithOverviewMode = true;

        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        settings.setAppCacheEnabled(true);
        settings.setAllowContentAccess(true)

        // This later call decides the final app cache state, so the cache ends up disabled.
        settings.setAppCacheEnabled(false);
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {

        // canScrollVertically(1) is false once the content cannot move further down, which marks
        // the bottom edge.
        if (!canScrollVertically(1)) {
            onScrollBottom?.invoke();

            Log.d("KKKK", "onScrollChanged : Bottom End 1");
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
