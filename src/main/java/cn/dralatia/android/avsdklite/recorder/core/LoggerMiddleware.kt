/*
 * Logs each recorder action under the AVSDKLite tag, passes it down the chain, and then logs the
 * state the store holds once the chain returns.
 */
package cn.dralatia.android.avsdklite.recorder.core

import android.util.Log
import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore

/**
 * Logger middleware
 */
internal fun loggerMiddleware(store: IStore<IRecorder.State>,
                              action: Action,
                              nextDispatcher: (Action) -> Unit) {
    Log.d("AVSDKLite", "dispatching action: $action")
    nextDispatcher.invoke(action)
    Log.d("AVSDKLite", "next state: ${store.state}")
}
