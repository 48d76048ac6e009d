/*
 * Sends the verification-code request for the screen's State and records its progress in
 * State.request. submit chooses an SMS or an e-mail request by action, taking the phone number or
 * address from State.content. The call is wrapped by handle and io2main, and execute writes each
 * Async stage back through the reducer.
 */
package cn.dralatia.filoink.account_module.getCode

import android.app.Application
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.GetEmailCodeRequest
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {

    private val codeApi: CodeApi = QuClient.INSTANCE.provideApi(CodeApi::class.java)

    /**
     * An unknown action sends nothing and leaves request unchanged.
     */
    fun submit(action: String) {
        when(action) {
            "@bind_email" -> {
                bindEmail()
            }
            "@reset_pwd" -> {
                resetPwd()
            }
        }
    }

    private fun resetPwd() = withState {
        // The mapper passes the response through unchanged, so the delegate's onSuccess receives
        // it as Any.
        execute(
                handle(codeApi.code(GetSmsCodeRequest(it.content, 1))).io2main(),
                { it },
                { copy(request = it) }
        )
    }

    private fun bindEmail() = withState {
        execute(
                handle(codeApi.code(GetEmailCodeRequest(it.content))).io2main(),
                { it },
                { copy(request = it) }
        )
    }

}
