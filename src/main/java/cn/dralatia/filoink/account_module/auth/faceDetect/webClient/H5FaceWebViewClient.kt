package cn.dralatia.filoink.account_module.auth.faceDetect.webClient

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps the face pages in the WebView. The app's own link back (chq_android://) is not opened:
 * the polled auth status decides what follows.
 */
class H5FaceWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
        request.url.scheme != "http" && request.url.scheme != "https"
}
