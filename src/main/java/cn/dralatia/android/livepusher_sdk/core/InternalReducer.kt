/*
 * Pure reducer for pusher State.
 */
package cn.dralatia.android.livepusher_sdk.core

import android.os.SystemClock

import cn.dralatia.android.quredux.Action

/**
 * OnError only sets error and nothing else clears it. Unknown actions return the same state
 * object.
 */
fun internalReducer(state: AbsPusher.State, action: Action): AbsPusher.State = when (action) {
    is AbsPusher.Action.OnError -> state.copy(error = action.e)
    is AbsPusher.Action.OnInfo -> state.copy(code = action.code, info = action.msg)
    is AbsPusher.Action.OnTick -> state.copy(updatedAt = SystemClock.uptimeMillis())
    else -> state
}
