package cn.dralatia.filoink.account_module.auth.faceDetect

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * What the H5 face check needs from the app: a WebView that runs it, and the front camera's video
 * handed back to the page's file input.
 */
class WBH5FaceVerifySDK private constructor() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun setWebViewSettings(webView: WebView, context: Context) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
    }

    /**
     * Records a video for the page; the answer comes back through receiveH5FaceVerifyResult.
     */
    fun recordVideo(activity: Activity, callback: ValueCallback<Array<Uri>>): Boolean {
        filePathCallback = callback
        activity.startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra("android.intent.extras.CAMERA_FACING", 1), VIDEO_REQUEST)
        return true
    }

    /**
     * True when the result was the page's video.
     */
    fun receiveH5FaceVerifyResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != VIDEO_REQUEST) return false
        filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
        return true
    }

    companion object {
        private const val VIDEO_REQUEST = 0x11
        private val INSTANCE = WBH5FaceVerifySDK()

        fun getInstance() = INSTANCE
    }
}
