/*
 * Shows the auth status as the server reports it now. initData fetches the auth info once, and
 * render then picks the app bar title and the content of the status view. A failed request goes to
 * displayError instead of render, and the subscription is released through disposeOnClear.
 */
package cn.dralatia.filoink.account_module.auth.authResult

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.faceDetect.statusVO.AuthFailedStateVO
import cn.dralatia.filoink.account_module.auth.faceDetect.statusVO.AuthingStateVO
import cn.dralatia.filoink.account_module.auth.faceDetect.view.AuthStatusView
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.constants.AuthStatus
import cn.dralatia.filoink.constants.AuthType

/**
 * The auth status as the server has it now; the answer is stored too (OnAuth).
 */
class AuthResultActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_auth_result

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).onBack { finish() }
    }

    override fun initData() {
        // The request runs on IO and the result arrives on the main thread. doOnNext dispatches
        // OnAuth with the raw response before handle sees it, so the stored state updates even
        // when handle then routes the response elsewhere.
        QuClient.INSTANCE.provideApi(AuthApi::class.java).getAuthInfo().io2main()
            .doOnNext { SpfDelight.INSTANCE.dispatch(OnAuth(it)) }.handle()
            .subscribe(::render, ::displayError).disposeOnClear()
    }

    private fun render(info: AuthInfoResp) {
        // The company title appears only for TYPE_COMPANY; any other type gets the personal title.
        findViewById<FLAppBar>(R.id.app_bar).setState(IAppbar.State(Icons.ARROW_LEFT,
            if (info.type == AuthType.TYPE_COMPANY) "企业认证" else "个人认证"))
        val statusView = findViewById<AuthStatusView>(R.id.authStatusView)
        // Success of either kind shows the success icon. Person failure and company
        // VERIFY_PERSON_FAIL share the default failed state. ORG_FAILED uses the failed state with
        // its own tips. DEFAULT shows the not-authenticated state. Any other status, including
        // ones not listed here, falls to the in-review state.
        when (info.authStatus) {
            AuthStatus.Person.AUTH_SUCCEED, AuthStatus.Company.ORG_SUCCEED ->
                statusView.render("认证成功", R.drawable.icon_auth_succeed, "您已通过实名认证")
            AuthStatus.Person.AUTH_FAILED, AuthStatus.Company.VERIFY_PERSON_FAIL ->
                AuthFailedStateVO().let { statusView.render(it.title, it.imgRes, it.tips) }
            AuthStatus.Company.ORG_FAILED ->
                AuthFailedStateVO(tips = "企业信息或打款金额验证未通过，请重新认证").let { statusView.render(it.title, it.imgRes, it.tips) }
            AuthStatus.DEFAULT -> statusView.render("未认证", R.drawable.icon_face_authing, "您还未进行实名认证")
            else -> AuthingStateVO(tips = "认证信息审核中，请耐心等待").let { statusView.render(it.title, it.imgRes, it.tips) }
        }
    }
}
