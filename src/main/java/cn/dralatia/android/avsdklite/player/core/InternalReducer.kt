/*
 * Reduces each player action to a new State by copying the old one. Lifecycle actions change only
 * the state code and keep updatedAt, while OnTick changes only updatedAt, so a tick while playing
 * still reads STATE_PLAYING.
 */
package cn.dralatia.android.avsdklite.player.core

import android.os.SystemClock
import cn.dralatia.android.quredux.Action

/**
 * Internal reducer
 */
internal fun internalReducer(state: IPlayer.State,
                             action: Action): IPlayer.State {
    return when (action) {
        is IPlayer.Action.OnSetDataSource -> {
            state.copy(state = IPlayer.STATE_INITIALIZED)
        }
        is IPlayer.Action.OnPrepareAsync -> {
            state.copy(state = IPlayer.STATE_PREPARING)
        }
        is IPlayer.Action.OnPrepare -> {
            state.copy(state = IPlayer.STATE_PREPARED)
        }
        is IPlayer.Action.OnResume -> {
            state.copy(state = IPlayer.STATE_PLAYING)
        }
        is IPlayer.Action.OnPause -> {
            state.copy(state = IPlayer.STATE_PAUSED)
        }
        is IPlayer.Action.OnStop -> {
            state.copy(state = IPlayer.STATE_STOPPED)
        }
        is IPlayer.Action.OnError -> {
            state.copy(state = IPlayer.STATE_ERROR)
        }
        is IPlayer.Action.OnComplete -> {
            state.copy(state = IPlayer.STATE_COMPLETED)
        }
        is IPlayer.Action.OnRelease -> {
            state.copy(state = IPlayer.STATE_END)
        }
        is IPlayer.Action.OnReset -> {
            state.copy(state = IPlayer.STATE_IDLE)
        }
        is IPlayer.Action.OnBufferingStart -> {
            // Buffering replaces the current code, so after OnBufferingEnd the state reads
            // STATE_BUFFERED, not STATE_PLAYING, until another lifecycle action arrives.
            state.copy(state = IPlayer.STATE_BUFFERING)
        }
        is IPlayer.Action.OnBufferingEnd -> {
            state.copy(state = IPlayer.STATE_BUFFERED)
        }
        is IPlayer.Action.OnTick -> {
            // Uptime pauses in deep sleep, so compare updatedAt only with other uptime readings.
            state.copy(updatedAt = SystemClock.uptimeMillis())
        }
        else -> {
            // OnVideoSizeChange, OnInfo and non-player actions leave the state unchanged.
            state
        }
    }
}
