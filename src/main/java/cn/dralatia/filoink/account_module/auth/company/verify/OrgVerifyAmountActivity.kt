/*
 * Screen where an organisation confirms a small transfer sent to its corporate bank account. The
 * activity loads auth info in initData, sends the typed amount through verifyAmount when submit is
 * tapped, and can ask for a new transfer from the reset view. Each request lands in
 * OrgVerifyAmountState as an Async field that the activity watches in observeVM. Auth info loading
 * and verification share one progress dialog, while the reset request has its own, and successful
 * auth info or reset responses are drawn by the two renderer classes.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import android.graphics.Color

import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.company.verify.view.InputAmountView
import cn.dralatia.filoink.account_module.auth.company.verify.view.ResetAmountView
import cn.dralatia.filoink.account_module.auth.faceDetect.view.AuthStatusView
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel

class OrgVerifyAmountActivity : BaseActivity(){

    companion object {
        const val PATH = "auth/orgVerifyAmount"
    }

    private val vm: OrgVerifyAmountVM by viewModel()
    /**
     * Both dialogs are built lazily on first show; this one is shared by the auth info load and
     * the verify submission through handleLoadingDialog.
     */
    private val progressDialog by lazy {
        createProgressDialog(this, "加载中...")
    }
    private val resetAmountDialog by lazy {
        createProgressDialog(this, "申请打款中...")
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_org_verify_amount
    }

    override fun initWidget() {
        initToolbar()
        val authTip = "我们会向贵单位的对公银行账户提交一笔1元以下的打款申请，回填打款金额即可认证。"
        findViewById<AuthStatusView>(R.id.authStatusView).render("打款已受理！", R.drawable.icon_auth_company_verify_amount, authTip)
        findViewById<ResetAmountView>(R.id.resetAmount).onResetBtnClick(vm::resetAmount)
        // The countdown starts as soon as the screen opens; ResetAmountInfoRenderer starts it
        // again after a successful reset.
        findViewById<ResetAmountView>(R.id.resetAmount).startCountDown()
        findViewById<InputAmountView>(R.id.inputAmountLayout).onTextChange {
            // The submit button is only clickable while an amount has been entered
            val appBar = findViewById<FLAppBar>(R.id.app_bar)
            // copy keeps the rest of the appbar state and only changes submitClickable, so
            // clearing the field back to empty text disables submit again.
            appBar.setState(appBar.state.copy(submitClickable = it.isNotEmpty()))
        }
        findViewById<InputAmountView>(R.id.inputAmountLayout).showTipsDialog(supportFragmentManager)
    }

    override fun initData() {
        vm.getOrgAuthInfo()
    }

    private fun initToolbar() {

        val grayColor = Color.parseColor("#FFBBBBBB")
        val darkColor = Color.parseColor("#FF222222")
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(Icons.ARROW_LEFT, "企业认证", "下一步", false, darkColor, grayColor))
        findViewById<FLAppBar>(R.id.app_bar).submitView.throttleFirstClick(2000) {
            // The raw text is passed on unchanged; the repository turns it into a decimal amount.
            vm.verifyAmount(findViewById<InputAmountView>(R.id.inputAmountLayout).inputText)
        }
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            QuActivityManager.INSTANCE.finishActivity()
        }
    }

    override fun observeVM() {
        // UniqueOnly with a key makes MvRx deliver each value to this subscription only once, so a
        // restarted activity is not handed an old value again.
        vm.selectSubscribe(this, OrgVerifyAmountState::authInfo, UniqueOnly("authInfo")) {
            it.isSuccess(OrgAccountInfoRenderer(this))
        }
        vm.selectSubscribe(this, OrgVerifyAmountState::submitResult, UniqueOnly("submitResult")) {
            handleVerifyResult(it)
        }
        // Without a delivery mode this subscription uses the MvRx default, so the loading dialog
        // state is applied again on restart, unlike the render subscription above.
        vm.selectSubscribe(this, OrgVerifyAmountState::authInfo) {
            it.handleLoadingDialog()
        }
        vm.selectSubscribe(this, OrgVerifyAmountState::resetAmount, UniqueOnly("resetAmount")) {
            it.isLoading {
                resetAmountDialog.show()
            }
            it.isComplete {
                resetAmountDialog.dismiss()
            }
            it.isSuccess(ResetAmountInfoRenderer(this))
        }
    }

    private fun handleVerifyResult(result: Async<FLResult<Unit>>) {
        result.handleLoadingDialog()
        result.isSuccess {
            when (it.code) {
                // Code 0 and code 13003 take the same path: close this screen and open the auth
                // result route; any other code shows the server message and stays on the screen.
                0 -> {
                    QuActivityManager.INSTANCE.finishActivity()
                    Router.instance.build("account/authResult").go(this)
                }
                13003 -> {
                    QuActivityManager.INSTANCE.finishActivity()
                    Router.instance.build("account/authResult").go(this)
                }
                else -> {
                    showToast(it.message)
                }
            }
        }
        result.isFail {
            // A failed request without a message falls back to a fixed text.
            showToast(it.message ?: "未知异常")
        }
    }

    /**
     * Shows the shared dialog while the Async is loading and dismisses it once it completes.
     */
    private fun Async<*>.handleLoadingDialog(){
        isLoading {
            progressDialog.show()
        }
        isComplete {
            progressDialog.dismiss()
        }
    }

}
