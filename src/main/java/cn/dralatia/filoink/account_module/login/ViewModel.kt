/*
 * Holds the login screen's State and sends the session request. login reads the current State and
 * builds a SessionRequest from pwd and mobile, in that order. It switches threads with io2main and
 * applies handle. On success it dispatches OnLogin with the result's string form, and execute
 * writes the request's Async progress into State.request for the view delegate to observe.
 */
package cn.dralatia.filoink.account_module.login

import android.app.Application

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.SessionRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.SessionApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {
    /**
     * The API client is created once, when this ViewModel is constructed.
     */
    private val sessionApi = QuClient.INSTANCE.provideApi(SessionApi::class.java)

    fun login() = withState {
        // The mapper stores the response's toString as the success value, so State.request holds a
        // String rather than the response object.
        execute(sessionApi.session(SessionRequest(it.pwd, it.mobile))
            .io2main().handle().doOnSuccess { SpfDelight.INSTANCE.dispatch(
                OnLogin(
                    it.toString()
                )
            ) } ,
            mapper = { it.toString() },
            asyncSetter = {copy(request = it)}
        )
    }
}
