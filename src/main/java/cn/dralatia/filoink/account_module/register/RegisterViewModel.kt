/*
 * Asks the server to send an SMS code to the mobile number in RegisterState and records the
 * request's progress in that state. Once the code is sent, toCodeVerifyState opens the code screen
 * with action "@register" and the same number. loading turns on when the request is subscribed and
 * turns off here only on error, while execute writes each Async step into request.
 */
package cn.dralatia.filoink.account_module.register

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi

class RegisterViewModel : BaseViewModel<RegisterState>(RegisterState()) {

    val api: CodeApi = QuClient.INSTANCE.provideApi(CodeApi::class.java)

    fun accept(checked: Boolean) = setState { copy(accept = checked) }

    /**
     * The mobile number is read from the state at the moment of the call, so editing it later
     * doesn't change a request already made.
     */
    @Suppress("CheckResult")
    fun requestCode() = withState { state ->
        val observable
                = api.code(GetSmsCodeRequest(state.mobile, 0)).io2main().handle()
                .doOnSubscribe { setState { copy(loading = true) } }
                .doOnError { setState { copy(loading = false) } }
        execute(observable) { copy(request = it) }
    }
}

/**
 * The code was sent: the user goes on to enter it.
 */
fun RegisterState.toCodeVerifyState(host: FragmentActivity) =
    Router.getInstance().build("code_verify").with("action", "@register").with("mobile", mobile).go(host)
