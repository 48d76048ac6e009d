/*
 * Logs each action, forwards it down the dispatch chain, then logs the store state once that call
 * returns, so the second line shows the post-action state.
 */
package cn.dralatia.android.avsdklite.player.core

import android.util.Log
import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore

/**
 * Logger middleware
 */
internal fun loggerMiddleware(store: IStore<IPlayer.State>,
                              action: Action,
                              nextDispatcher: (Action) -> Unit) {
    Log.d("AVSDKLite", "dispatching action: $action")
    nextDispatcher.invoke(action)
    Log.d("AVSDKLite", "next state: ${store.state}")
}
