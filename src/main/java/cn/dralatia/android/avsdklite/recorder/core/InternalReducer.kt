/*
 * Turns each recorder Action into the next IRecorder.State. Lifecycle actions set the state code,
 * OnTick refreshes updatedAt, and every other action, OnInfo included, returns the same state.
 */
package cn.dralatia.android.avsdklite.recorder.core

import android.os.SystemClock
import cn.dralatia.android.quredux.Action

/**
 * Internal reducer
 */
internal fun internalReducer(state: IRecorder.State,
                             action: Action): IRecorder.State {
    // Each branch copies the state, so a lifecycle action keeps the old updatedAt and OnTick keeps
    // the old code. OnStop goes back to STATE_IDLE.
    return when (action) {
        is IRecorder.Action.OnSetDataSource -> state.copy(state = IRecorder.STATE_INITIALIZED)
        is IRecorder.Action.OnDataSourceConfigured -> state.copy(state = IRecorder.STATE_CONFIGURED)
        is IRecorder.Action.OnPrepare -> state.copy(state = IRecorder.STATE_PREPARED)
        is IRecorder.Action.OnStart -> state.copy(state = IRecorder.STATE_RECORDING)
        is IRecorder.Action.OnStop -> state.copy(state = IRecorder.STATE_IDLE)
        is IRecorder.Action.OnRelease -> state.copy(state = IRecorder.STATE_RELEASED)
        is IRecorder.Action.OnError -> state.copy(state = IRecorder.STATE_ERROR)
        is IRecorder.Action.OnTick -> state.copy(updatedAt = SystemClock.uptimeMillis())
        else -> state
    }
}
