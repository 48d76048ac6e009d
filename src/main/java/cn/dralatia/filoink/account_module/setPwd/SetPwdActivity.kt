/*
 * Hosts the password-setting screen used for both registration and password reset. The two
 * password inputs push their values into SetPwdViewModel's state, and the view observes the title,
 * the button's enabled flag and the request result from that same state. initState copies the
 * action, mobile and code extras from the intent before any submission, because the view model
 * uses action to pick the request. Submitting checks the passwords locally and then calls
 * onComplete. A successful request clears the activity stack and routes to main, while a failure
 * goes through QuErrorManager.
 */
package cn.dralatia.filoink.account_module.setPwd

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.pwd.IPwdInput
import cn.dralatia.filoink.extensions.isMatchPattern
import cn.dralatia.filoink.extensions.throttleFirstClick
import kotlinx.android.synthetic.main.activity_pwd_common.*

class SetPwdActivity : MVVMBaseActivity() {

    // Resolved on first access, after the activity exists, rather than when the activity is
    // constructed.
    private val viewModel by lazy {
        activityViewModel(SetPwdViewModel::class.java)
    }

    override fun provideLayoutId(): Int = R.layout.activity_pwd_common

    override fun initComponents(savedInstanceState: Bundle?) {
        app_bar.setState(IAppbar.State(Icons.ARROW_LEFT))
        app_bar.onBack {
            QuActivityManager.INSTANCE.finishCurrentActivity()
        }
        pwd1.setState(IPwdInput.State(placeholder = "请输入密码"))
        pwd1.stateChanged {
            viewModel.setState {
                copy(pwd1 = it.value)
            }
        }
        pwd2.setState(IPwdInput.State(placeholder = "请再次输入密码"))
        pwd2.stateChanged {
            viewModel.setState {
                copy(pwd2 = it.value)
            }
        }

        btn_complete.throttleFirstClick(1500) {
            verifyThenSubmit()
        }
    }

    // action must be one of the values onComplete accepts, otherwise submitting throws.
    override fun initState(savedInstanceState: Bundle?) {
        viewModel.setState {
            copy(action = intent.parse("action"),
                mobile = intent.parse("mobile"),
                code = intent.parse("code"))
        }
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        viewModel.selectSubscribe(this, SetPwdState::title) {
            tv_title.text = it
        }

        viewModel.selectSubscribe(this, SetPwdState::btnEnable) {
            btn_complete.isEnabled = it
        }

        // request holds the Async result written by the view model's execute: success leaves for
        // main, and failure goes to handleError.
        viewModel.asyncSubscribe(this, SetPwdState::request, {
            toMain()
        }, {
            it.handleError()
        })
    }


    private fun verifyThenSubmit() {
        viewModel.withState { state ->
            Log.d("SetPWd", "currentTime ${System.currentTimeMillis()}")

            // Mismatch is checked before format, so two differing passwords show the mismatch
            // toast even if both are malformed.
            when {
                state.pwd1 != state.pwd2 -> {
                    showToast("两次密码输入不一致")
                }
                // At least two rule categories are needed: "abc123" scores 2 and passes, while
                // "abcdefg" scores 1 and fails.
                countRegexMatch(state.pwd1) < 2 -> {
                    showToast("密码格式错误")
                }
                else -> {
                    viewModel.onComplete()
                }
            }
        }
    }

    // Number of rules (digit, letter, special character) the password satisfies
    private fun countRegexMatch(pwd: String): Int {
        var count = 0
        // Each pattern also bounds the length to 6-20, so a 5- or 21-character password scores 0
        // whatever it contains.
        if (pwd.isMatchPattern("^(?=.*\\d).{6,20}$")) {
            count++
        }
        if (pwd.isMatchPattern("^(?=.*[a-zA-Z]).{6,20}$")) {
            count++
        }
        // Only the eight listed symbols count as special characters.
        if (pwd.isMatchPattern("^(?=.*[!@#$%^&*]).{6,20}$")) {
            count++
        }
        return count
    }


    private fun Throwable.handleError() {
        QuErrorManager.with(this@SetPwdActivity).exception().error(this)
            .parser(FLCustomErrorParser(ActivitySource(this@SetPwdActivity)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    // Finishing all activities before navigating leaves main as the only screen, so back cannot
    // return to the account flow.
    private fun FragmentActivity.toMain() {
        QuActivityManager.INSTANCE.finishAllActivity()
        Router.getInstance().build("main").go(this@toMain)
    }

}
