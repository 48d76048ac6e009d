/*
 * Logs each action before it is dispatched.
 */
package cn.dralatia.android.livepusher_sdk.core

import android.util.Log

import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore

fun loggerMiddleware(store: IStore<AbsPusher.State>, action: Action, nextDispatcher: (Action) -> Unit) {
    Log.d("livepusher-sdk", "dispatching action: $action")
    // The second log comes after this call, so it shows the state the reducers produced.
    nextDispatcher(action)
    Log.d("livepusher-sdk", "next state: ${store.state}")
}
