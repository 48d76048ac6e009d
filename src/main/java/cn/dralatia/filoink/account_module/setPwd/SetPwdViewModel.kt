/*
 * Submits the password form as either a registration or a password reset, depending on the action
 * stored in SetPwdState. It writes the request's Async progress into state.request for the
 * activity to observe. Both paths store the returned token through SpfDelight once the request
 * succeeds.
 */
package cn.dralatia.filoink.account_module.setPwd

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.RegisterOrResetRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin

import io.reactivex.Observable

class SetPwdViewModel : BaseViewModel<SetPwdState>(SetPwdState()) {

    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)

    fun onComplete() {
        withState {
            // A request already in flight is ignored, so repeated taps cannot start a second
            // submission.
            if (it.request is Async.Loading) {
                return@withState
            }
            when (it.action) {
                "@register" -> {
                    register(it)
                }
                "@reset_pwd" -> {
                    resetPwd(it)
                }
                else -> {
                    // Any action other than the two handled values fails loudly instead of
                    // silently doing nothing.
                    throw IllegalStateException("unknown action: ${it.action}")
                }
            }
        }
    }

    private fun register(state: SetPwdState) {
        // Registration first asks whether the mobile is already registered. A true result becomes
        // a NetworkError carrying the server's message and code, so the chain fails and register
        // is never called.
        val register = userApi.checkPhoneHasRegistered(state.mobile)
            .flatMap { result ->
                if (result.data) {
                    Observable.error(NetworkError(result.message, result.code, System.currentTimeMillis()))
                } else {
                    userApi.register(RegisterOrResetRequest(state.code, state.pwd1, state.mobile))
                }
            }.io2main().handle()
            .doOnNext { token ->
                handleLogin(token)
            }
        // execute reports the chain's progress as Async values, which the reducer stores in
        // request.
        execute(register, {
            it.toString()
        }, {
            copy(request = it)
        })
    }

    private fun resetPwd(state: SetPwdState) {
        val reset = userApi.resetPwd(RegisterOrResetRequest(state.code, state.pwd1, state.mobile))
            .io2main().handle()
            .doOnSuccess { token ->
                handleLogin(token)
            }
        execute(reset, {
            it.toString()
        }, {
            copy(request = it)
        })
    }

    private fun handleLogin(token: Any) {
        SpfDelight.INSTANCE.dispatch(OnLogin(token.toString()))
    }
}
