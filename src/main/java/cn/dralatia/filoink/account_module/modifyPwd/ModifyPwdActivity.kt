/*
 * Shows the change-password screen and connects it to ModifyPwdViewModel. The two password fields
 * push every edit into view-model state, and the complete button asks the view model to submit.
 * State subscriptions then drive the button's enabled flag, a toast for validation messages, and
 * the final outcome. A successful request, like pressing back, ends the session and restarts at
 * the login route. A failed one is handed to the shared error manager.
 */
package cn.dralatia.filoink.account_module.modifyPwd

import android.util.Log
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.pwd.IPwdInput
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import kotlinx.android.synthetic.main.activity_pwd_common.*

class ModifyPwdActivity : BaseActivity() {
    override fun getLayoutRes() = R.layout.activity_pwd_common

    private val vm: ModifyPwdViewModel by viewModel()

    override fun initWidget() {
        app_bar.setState(
            IAppbar.State(
                left = Icons.ARROW_LEFT
            )
        )
        // Back goes through close as well, so leaving this screen this way also logs the user out
        // and opens login.
        app_bar.onBack {
            close()
        }
        tv_title.text = "修改密码"
        pwd1.setState(IPwdInput.State(placeHolder = "请输入旧密码"))
        pwd1.stateChanged {
            vm.onOldPwdChange(it.content)
        }
        pwd2.setState(IPwdInput.State(placeHolder = "请输入新密码"))
        pwd2.stateChanged {
            vm.onNewPwdChange(it.content)
        }
        // Throttled with a 1500 ms window so that rapid taps do not start overlapping submit
        // requests.
        btn_complete.throttleFirstClick(1500L) {
            Log.d("ModifyPwdActivity", System.currentTimeMillis().toString())
            vm.onComplete()
        }
    }

    override fun observeVM() {
        vm.selectSubscribe(this, ModifyPwdState::canSubmit) {
            btn_complete.isEnabled = it
        }
        // UniqueOnly keyed by name keeps a result that was already delivered from being replayed
        // when the activity is recreated, so a past Success or Fail is not handled again; Loading
        // and Uninitialized fall through to the empty branch.
        vm.selectSubscribe(this, ModifyPwdState::request, UniqueOnly("request")) {
            when (it) {
                is Success -> close()
                is Fail -> handleError(it.error)
                else -> {}
            }
        }
        vm.selectSubscribe(this, ModifyPwdState::errorMsg, UniqueOnly("errorMsg")) {
            it?.let {
                showToast(it.msg)
            }
        }
    }

    private fun close() {
        SpfDelight.INSTANCE.dispatch(OnLogout)
        QuActivityManager.INSTANCE.finishAllActivity()
        Router.getInstance().build("login").go(this)
    }

    private fun handleError(e: Throwable) {
        QuErrorManager.with(this).exception().error(e)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }
}
