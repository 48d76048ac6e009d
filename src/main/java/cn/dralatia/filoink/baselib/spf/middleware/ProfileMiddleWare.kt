/*
 * Middleware that, on an OnAuth action, requests the user profile and dispatches the result as an
 * OnProfile action.
 */
package cn.dralatia.filoink.baselib.spf.middleware

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth

/**
 *class: ProfileMiddleWare
 *desc: 获取用户信息的中间件
 **/
fun profileMiddleware(store: IStore<AppState>, action: Action, nextDispatcher: (Action) -> Unit) {
    if (action is OnAuth) {
        // OnProfile is dispatched from the callback as a new action, so it runs through the
        // middleware chain again, and the subscription is not kept.
        handle(QuClient.INSTANCE.provideApi(UserApi::class.java).profile()).io2main().subscribe { profile ->
            store.dispatch(OnProfile(profile))
        }
    }
    // Runs for every action, including OnAuth, so reducers still see it; without this call the
    // action would stop here.
    nextDispatcher(action)
}
