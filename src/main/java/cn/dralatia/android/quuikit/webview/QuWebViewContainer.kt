/*
 * Holds at most one QuWebView and makes it fill the frame. onDestroy detaches the view, stops its
 * loading and destroys it, then drops the reference, so a second call does nothing.
 */
package cn.dralatia.android.quuikit.webview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

/**
 * Hosts one QuWebView and releases it in onDestroy.
 */
class QuWebViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var webView: QuWebView? = null

    fun addWebView(webView: QuWebView) {
        this.webView = webView
        addView(webView, MATCH_PARENT, MATCH_PARENT)
    }

    fun onDestroy() {
        webView?.let {
            // The view is removed from the layout first, so it is detached when destroyed.
            removeView(it)
            it.stopLoading()
            it.destroy()
        }
        webView = null
    }
}
