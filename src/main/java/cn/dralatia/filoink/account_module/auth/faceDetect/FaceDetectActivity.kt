/*
 * Hosts the H5 face verification page in a WebView while FaceDetectVM polls the server's auth info
 * alongside it. Startup requests runtime permissions, then initWidget reads the auth type and URL
 * from the intent, prepares the toolbar and WebView, loads the page and starts the poll. Each new
 * authResult reaches handleFaceAuthResult, which routes onward and closes this screen. Activity
 * results are passed to the verification SDK, and both back paths ask for confirmation before
 * returning to account/auth.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.AuthInfoInterceptor
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.faceDetect.webClient.H5FaceWebChromeClient
import cn.dralatia.filoink.account_module.auth.faceDetect.webClient.H5FaceWebViewClient
import cn.dralatia.filoink.account_module.userCentre.PERMISSIONS
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.constants.AuthType
import com.airbnb.mvrx.viewModel
import kotlinx.android.synthetic.main.activity_auth_face_detect.*

class FaceDetectActivity : BaseActivity() {

    companion object {
        const val PATH = "auth/faceDetect"

        const val ARG_AUTH_TYPE = "arg_auth_type"
        const val ARG_AUTH_URL = "arg_auth_url"
    }

    private val vm : FaceDetectVM by viewModel()

    private var authType: Int = AuthType.TYPE_NONE

    override fun getLayoutRes(): Int = R.layout.activity_auth_face_detect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first and third RuntimeDenied callbacks finish the activity, and the second does
        // nothing.
        permission(this).runtime()
            .permission(PERMISSIONS).denied(RuntimeDenied(
                { this.finish() },
                { },
                this::finish)
            ).start()
    }

    override fun initWidget() {
        authType = intent.getIntExtra(ARG_AUTH_TYPE, AuthType.TYPE_NONE)
        // A missing URL becomes an empty string, which is still passed to loadUrl.
        val url = intent.getStringExtra(ARG_AUTH_URL) ?: ""

        initToolbar()
        initWebView()

        webView.loadUrl(url)

        // Polling starts right after the load is issued, so results can arrive while the user is
        // still on the page.
        vm.startLoop()
    }

    private fun initToolbar() {
        app_bar.setState(IAppbar.State(
            leftIcon = Icons.ARROW_LEFT,
            title = if (authType == AuthType.TYPE_PERSON) "个人认证" else "企业认证",
            deleteIcon = "",
            deleteIsVisible = false))

        app_bar.onBack(this::handleBackPress)
    }

    private fun initWebView() {
        WBH5FaceVerifySDK.getInstance()
            .setWebViewSettings(webView, applicationContext)

        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        // setAcceptThirdPartyCookies exists only from API 21, so older devices get only the
        // general cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
        cookieManager.setAcceptCookie(true)

        webView.webViewClient = H5FaceWebViewClient()
        webView.webChromeClient = H5FaceWebChromeClient(this)
    }

    override fun observeVM() {
        vm.selectSubscribe(this, FaceDetectState::authResult, subscriber = this::handleFaceAuthResult)
    }

    // Leaves the page once the polled auth info reports success or a failed face check
    private fun handleFaceAuthResult(authResult: FLResult<AuthInfoResp>?) {

        // A missing result, data object or flag counts as false, so a null authResult causes no
        // navigation.
        val success = authResult?.data?.isAuth == true

        val failed = authResult?.data?.isFaceAuthFailed == true

        // Success is checked first, so it wins when both flags are set, and when neither is set
        // the screen stays open.
        if (success) {
            // The !! cannot throw here, since success is true only when authResult is non-null.
            SpfDelight.INSTANCE.dispatch(OnAuth(authResult!!))

            // Person auth goes to the result page behind AuthInfoInterceptor, and other types go
            // to account/company.
            if (authType == AuthType.TYPE_PERSON) {
                Router.getInstance().build("account/authResult").addInterceptor(
                    AuthInfoInterceptor()).go(this)
            } else {
                Router.getInstance().build("account/company").go(this)
            }
            this.finish()
        } else if (failed) {
            Router.getInstance().build(FaceAuthResultActivity.PATH).with(FaceAuthResultActivity.ARG_AUTH_TYPE,
                authType).go(this)
            this.finish()
        }
    }

    private fun handleBackPress() {
        createCommonDialog(
            "确认退出",
            "退出后，认证信息不保留，是否确认退出？"
        ) {
            // This lambda runs on confirmation and leaves for account/auth.
            QuActivityManager.INSTANCE.navigateToActivity("account/auth")
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SDK receives every activity result so it can pick out its own requests.
        WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (webView != null) {
                webView.removeAllViews()
                webView.destroy()
            }
        } catch (e: Exception) {

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key sends it through the same confirmation dialog as the app-bar
        // arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
