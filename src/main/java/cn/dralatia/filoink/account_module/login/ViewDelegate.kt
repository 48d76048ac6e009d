/*
 * Builds the login screen and drives it from a single immutable State held by the ViewModel. Each
 * input widget's edits are copied into State. onStateChanged then enables or disables the login
 * button, and a login click hands control to ViewModel.login. The ViewModel is fetched through
 * activity.of on each use rather than kept in a field. An async subscription on State.request
 * shows and hides the progress dialog, then either moves to the main screen or passes the error to
 * the error manager.
 */
package cn.dralatia.filoink.account_module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.components.input.pwd.FLPwdInputWidget
import cn.dralatia.filoink.baselib.components.input.pwd.IPwdInput
import cn.dralatia.filoink.baselib.spf.SpfDelight

class ViewDelegate(private val activity: FragmentActivity) : BaseDelegate<ViewDelegate.State, ViewModel>() {
    /**
     * Built lazily, so the dialog is only created when a request first reports progress; hide
     * keeps the same instance for later attempts.
     */
    private val progressDialog by lazy { createProgressDialog(activity, "登录中...") }

    /**
     * Every update goes through copy, so changing one field keeps the others; request starts as
     * Uninitialized until a login is executed.
     */
    data class State(
        val mobile: String = "",
        val pwd: String = "",
        val token: String = "",
        val request: Async<String> = Async.Uninitialized) : IState {
        /**
         * Recomputed on each read and checks only emptiness, not format: mobile "123" with pwd ""
         * gives false, and both non-empty gives true.
         */
        val enabled : Boolean
            get() {
                return mobile.isNotEmpty() && pwd.isNotEmpty()
            }
    }

    /**
     * Reads the stored login flag afresh on every access instead of caching it.
     */
    private val isLogin get() = SpfDelight.INSTANCE.state.login.isLogin()

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_login, parent, false)
    }

    override fun onViewCreated() {
        // An already logged-in user is sent straight to the main screen, but the setup below still
        // runs afterwards.
        if(isLogin) toMain()

        getView<FLCommonInputWidget>(R.id.fli_phone).setState(ICommonInput.State(
            "账号",
            "请输入手机号",
        ))

        // Copies only the mobile field, so typing here leaves the password already in State
        // untouched.
        getView<FLCommonInputWidget>(R.id.fli_phone).stateChanged { state ->
            activity.of(ViewModel::class.java).setState {
                this.copy(mobile = state.content)
            }
        }

        getView<FLPwdInputWidget>(R.id.fli_pwd).setState(IPwdInput.State(
            "密码",
            "请输入密码"
        ))

        getView<FLPwdInputWidget>(R.id.fli_pwd).stateChanged { state ->
            activity.of(ViewModel::class.java).setState {
                this.copy(pwd = state.content)
            }
        }

        getView<View>(R.id.forget_pwd).setOnClickListener {
            Router.instance.build("account/getCode").with("action", "@reset_pwd").go(activity)
        }

        getView<View>(R.id.register).setOnClickListener {
            Router.instance.build("register").go(activity)
        }

        // No validation happens here; the button can only be pressed while onStateChanged has
        // enabled it.
        getView<View>(R.id.login).setOnClickListener {
            activity.of(ViewModel::class.java).login()
        }

        // Reacts only to changes in the request field: loading shows the dialog, while failure and
        // success both hide it before handling the error or navigating.
        activity.of(ViewModel::class.java)
            .asyncSubscribe(
                activity,
                State::request,
                onProcess = { progressDialog.show() },
                onFail = {
                    progressDialog.hide()
                    handleError(it)
                },
                onSuccess = {
                    progressDialog.hide()
                    toMain()
                }
            )
    }

    /**
     * Runs on each new State, so the button always mirrors the latest value of enabled.
     */
    override fun onStateChanged(state: State) {
        getView<View>(R.id.login).apply {
            isEnabled = state.enabled
        }
    }

    /**
     * Routes to the main screen first and only then calls finishActivity on the activity manager.
     */
    private fun toMain() {
        Router.instance.build("main").go(activity)
        QuActivityManager.INSTANCE.finishActivity()
    }

    /**
     * Sends the error through the error manager, using a parser bound to this activity and the
     * app's custom handler.
     */
    private fun handleError(error: Throwable) {
        QuErrorManager.with(activity)
                .exception()
                .error(error)
                .parser(FLCustomErrorParser(ActivitySource(activity)))
                .handler(FLCustomErrorHandler())
                .start()
    }
}
