/*
 * Reads action and mobile from the intent and collects a numeric code. On confirm it either binds
 * the e-mail and stores the returned profile, or checks the SMS code and opens pwd_set with
 * action, mobile and code. The resend label counts down on open and after each successful resend.
 * A tap on it asks for a new code by e-mail or by SMS, depending on action.
 */
package cn.dralatia.filoink.account_module.verifyCode

import android.text.InputType
import android.view.View
import android.widget.TextView

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.countdown.CountDownTextView
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.dto.BindEmailRequest
import cn.dralatia.filoink.baselib.dto.GetEmailCodeRequest
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.dto.VerifySmsCodeRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.extensions.throttleFirstClick

/**
 * Takes the code that was sent to "mobile" (the e-mail address for "@bind_email"). Registering and
 * resetting check it, then go on to set the password; binding an e-mail binds it. Once the
 * countdown ends the code can be sent again.
 */
class CodeVerifyActivity : BaseActivity() {

    private val codeApi by lazy { QuClient.INSTANCE.provideApi(CodeApi::class.java) }

    /**
     * Read from the intent on first use rather than at construction, when the activity has no
     * intent yet.
     */
    private val action: String by lazy { intent.parse<String>("action") }

    private val mobile: String by lazy { intent.parse<String>("mobile") }

    /**
     * The SMS code's type: 0 for registering, 1 for resetting the password.
     */
    private val type get() = if (action == "@register") 0 else 1

    /**
     * Mirrors the input; verify sends whatever it holds when confirm is tapped.
     */
    private var code = ""

    override fun getLayoutRes() = R.layout.activity_code_verify

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "输入验证码"))
            onBack { finish() }
        }
        findViewById<TextView>(R.id.tv_hint).text = "验证码已发送至 $mobile"
        val confirm = findViewById<View>(R.id.btn_confirm)
        // Confirm stays disabled until the input reports a non-empty code.
        confirm.isEnabled = false
        findViewById<FLCommonInputWidget>(R.id.fli_code).apply {
            setState(ICommonInput.State("验证码", "请输入验证码", inputType = InputType.TYPE_CLASS_NUMBER))
            stateChanged {
                code = it.content
                confirm.isEnabled = code.isNotEmpty()
            }
        }
        confirm.throttleFirstClick(1500) { verify() }
        val resend = findViewById<CountDownTextView>(R.id.tv_resend)
        // Counting starts on open; in the register flow the code was requested just before this
        // screen was routed to.
        resend.start()
        resend.setOnClickListener {
            val sent = if (action == "@bind_email") codeApi.code(GetEmailCodeRequest(mobile)) else codeApi.code(GetSmsCodeRequest(mobile, type))
            // The countdown restarts only when the server accepts the resend. A failure shows the
            // error and leaves the label as it was.
            sent.handle().io2main().subscribe({ resend.start() }, ::displayError).disposeOnClear()
        }
    }

    private fun verify() {
        // For @bind_email, mobile holds the e-mail address, and the code is sent with it to be
        // bound, with no separate check.
        if (action == "@bind_email") {
            QuClient.INSTANCE.provideApi(UserApi::class.java).email(BindEmailRequest(mobile, code)).handle().io2main()
                .subscribe({
                    SpfDelight.INSTANCE.dispatch(OnProfile(it))
                    finish()
                }, ::displayError).disposeOnClear()
        } else {
            codeApi.verify(VerifySmsCodeRequest(code, mobile, type)).handle().io2main()
                .subscribe({
                    // This screen is not finished here, so it stays beneath the password screen.
                    Router.getInstance().build("pwd_set").with("action", action).with("mobile", mobile).with("code", code).go(this)
                }, ::displayError).disposeOnClear()
        }
    }
}
