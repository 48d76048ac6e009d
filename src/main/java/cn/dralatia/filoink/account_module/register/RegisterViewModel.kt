package cn.dralatia.filoink.account_module.register

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.baselib.http.service.CodeApi

class RegisterViewModel : BaseViewModel<RegisterState>(RegisterState()) {

    val api: CodeApi = QuClient.INSTANCE.provideApi(CodeApi::class.java)

    fun accept(checked: Boolean) = setState { copy(accept = checked) }

    fun requestCode() = withState(RequestCodeLambda(this))
}

/**
 * The code was sent: the user goes on to enter it.
 */
fun RegisterState.toCodeVerifyState(host: FragmentActivity) =
    Router.getInstance().build("code_verify").with("action", "@register").with("mobile", mobile).go(host)
