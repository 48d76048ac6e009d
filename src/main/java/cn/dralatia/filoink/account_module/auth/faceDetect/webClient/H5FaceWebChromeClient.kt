/*
 * Serves the face-check page's browser requests. Every resource a permission request asks for is
 * granted. A file chooser starts the SDK's video capture in the given activity.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect.webClient

import android.app.Activity
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import cn.dralatia.filoink.account_module.auth.faceDetect.WBH5FaceVerifySDK

/**
 * Lets the face page use the camera, and records its video through the SDK.
 */
class H5FaceWebChromeClient(private val activity: Activity) : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest) = request.grant(request.resources)

    /**
     * The SDK's true tells the WebView that the callback will be answered, once the recording
     * activity returns.
     */
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: FileChooserParams) =
        WBH5FaceVerifySDK.getInstance().recordVideo(activity, filePathCallback)
}
