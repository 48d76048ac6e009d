/*
 * Shows a fixed failed state for company auth. Its confirm button first asks the server, through
 * orgVerifyReturnPrevious, to step back. Only after that succeeds does it open
 * SubmitCompanyInfoActivity with ARG_NEED_ORG_INFO set to true and finish this screen. If the
 * request fails, displayError shows it and the screen stays open.
 */
package cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail

import android.view.View

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.company.submit.SubmitCompanyInfoActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.statusVO.AuthFailedStateVO
import cn.dralatia.filoink.account_module.auth.faceDetect.view.AuthStatusView
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.common.BaseActivity

/**
 * The company's check failed; "重新认证" takes the submitted form back for editing.
 */
class OrgAuthFailActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_org_auth_fail

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "企业认证"))
            onBack { finish() }
        }
        AuthFailedStateVO(tips = "企业信息或打款金额验证未通过，请修改企业信息后重新认证").let {
            findViewById<AuthStatusView>(R.id.authStatusView).render(it.title, it.imgRes, it.tips)
        }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { returnToForm() }
    }

    private fun returnToForm() {
        // handle is applied before io2main here, the reverse of AuthResultActivity. The
        // subscription is released through disposeOnClear.
        QuClient.INSTANCE.provideApi(AuthApi::class.java).orgVerifyReturnPrevious().handle().io2main().subscribe({
            Router.getInstance().build(SubmitCompanyInfoActivity.PATH)
                .with(SubmitCompanyInfoActivity.ARG_NEED_ORG_INFO, true).go(this)
            // finish runs after go, so back from the form does not return to this failure page.
            finish()
        }, ::displayError).disposeOnClear()
    }
}
