/*
 * Wraps android.media.MediaPlayer behind IPlayer and turns each command and each platform callback
 * into an IPlayer.Action dispatched to the shared store. Until initialize creates mediaPlayer,
 * platform calls are skipped through safe calls, yet most commands still dispatch their action.
 * Exceptions thrown by the platform player are caught and dispatched as OnError rather than thrown
 * to the caller. Queries read store.state through isInPlaybackState, so the state the store builds
 * from these actions decides whether duration, position and isPlaying reach the platform player.
 */
package cn.dralatia.android.avsdklite.player.internal

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnBufferingUpdateListener
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnInfoListener
import android.media.MediaPlayer.OnPreparedListener
import android.media.MediaPlayer.OnVideoSizeChangedListener
import android.net.Uri
import android.view.Surface

import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnComplete
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnError
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnInfo
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnPause
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnPrepare
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnPrepareAsync
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnRelease
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnReset
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnResume
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnSetDataSource
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnStop
import cn.dralatia.android.avsdklite.player.core.IPlayer.Action.OnVideoSizeChange
import cn.dralatia.android.quredux.Store

/**
 * 基于系统[MediaPlayer]的播放器实现，播放器事件通过[store]分发。
 * 本类不强制检查状态机规则，[prepareAsync]与[resume]可在任意时机调用。
 */
class AndroidMediaPlayer(private val appContext: Context, private val store: Store<IPlayer.State>) : IPlayer() {
    /**
     * This method must be called before any other method.
     */
    override fun initialize() {
        // Audio goes to the music stream, and each listener field below forwards one platform
        // callback into the store.
        mediaPlayer = MediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnErrorListener(onErrorListener)
            setOnCompletionListener(onCompleteListener)
            setOnInfoListener(onInfoListener)
            setOnBufferingUpdateListener(onBufferingUpdateListener)
            setOnPreparedListener(onPreparedListener)
            setOnVideoSizeChangedListener(onVideoSizeChangedListener)
        }
    }

    override fun setDataSource(path: String, headers: Map<String, String>) {
        try {
            mediaPlayer?.let {
                // OnSetDataSource is dispatched only when a player exists and the call succeeds;
                // for example, an IllegalStateException from a player that is not idle becomes
                // OnError.
                it.setDataSource(appContext, Uri.parse(path), headers)
                _dispatch(OnSetDataSource)
            }
        } catch (e: Throwable) {
            _dispatch(OnError(e))
        }
    }

    // In this stage MediaPlayer enter `preparing` state.
    override fun prepareAsync() {
        try {
            mediaPlayer?.prepareAsync()
            // OnPrepareAsync goes out at once, and OnPrepare follows later from
            // onPreparedListener; the action is dispatched even when mediaPlayer is null.
            _dispatch(OnPrepareAsync)
        } catch (e: Throwable) {
            _dispatch(OnError(e))
        }
    }

    // In this stage MediaPlayer enter `started` state.
    override fun resume() {
        // Skips start while already playing, so no duplicate OnResume reaches the store; a refusal
        // from the platform becomes OnError.
        if (!isPlaying()) {
            try {
                mediaPlayer?.start()
                _dispatch(OnResume)
            } catch (e: Throwable) {
                _dispatch(OnError(e))
            }
        }
    }

    override fun seekTo(position: Long) {
        try {
            // Long.toInt keeps only the low 32 bits, so positions above Int.MAX_VALUE milliseconds
            // do not arrive intact. A successful seek dispatches nothing.
            mediaPlayer?.seekTo(position.toInt())
        } catch (e: Throwable) {
            _dispatch(OnError(e))
        }
    }

    override fun pause() {
        // Pausing a player that is paused or not yet prepared dispatches nothing.
        if (isPlaying()) {
            try {
                mediaPlayer?.pause()
                _dispatch(OnPause)
            } catch (e: Throwable) {
                _dispatch(OnError(e))
            }
        }
    }

    override fun stop() {
        try {
            mediaPlayer?.stop()
            _dispatch(OnStop)
        } catch (e: Throwable) {
            _dispatch(OnError(e))
        }
    }

    override fun reset() {
        try {
            mediaPlayer?.reset()
            _dispatch(OnReset)
        } catch (e: Throwable) {
            _dispatch(OnError(e))
        }
    }

    override fun release() {
        try {
            mediaPlayer?.release()
            _dispatch(OnRelease)
        } catch (e: Throwable) {
            _dispatch(OnError(e))
        }
    }

    override fun setSurface(surface: Surface) {
        // There is no try here and nothing is dispatched, so platform exceptions reach the caller.
        mediaPlayer?.setSurface(surface)
    }

    override fun isPlaying(): Boolean {
        // Store state is checked first, so the platform player is queried only in a playback
        // state; a null player yields false through the elvis.
        return isInPlaybackState(store.state) && mediaPlayer?.isPlaying ?: false
    }

    // Returns the duration in milliseconds, or 0 when not in a playback state.
    override fun duration(): Long {
        // The platform Int is widened to Long unchanged, so a negative value reported by the
        // platform passes through.
        return if (isInPlaybackState(store.state)) mediaPlayer?.duration?.toLong() ?: 0 else 0
    }

    // Returns the playback position in milliseconds, or 0 when not in a playback state.
    override fun currentPosition(): Long {
        return if (isInPlaybackState(store.state)) mediaPlayer?.currentPosition?.toLong() ?: 0 else 0
    }

    override fun bufferedPercentage(): Int {
        return bufferedPercent
    }

    /**
     * Null until initialize, and every member reaches it through safe calls.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * STATE_IDLE, STATE_INITIALIZED, STATE_PREPARING, STATE_END and STATE_ERROR count as outside
     * playback. Duration, position and isPlaying all return defaults there.
     */
    private fun isInPlaybackState(s: IPlayer.State) =
        (mediaPlayer != null && s.state != STATE_IDLE && s.state != STATE_INITIALIZED && s.state != STATE_PREPARING && s.state != STATE_END && s.state != STATE_ERROR)

    /**
     * Written only by onBufferingUpdateListener and never cleared, so it keeps the last percent
     * across reset and new data sources.
     */
    private var bufferedPercent = 0

    /**
     * The Throwable message carries the raw what and extra codes. Returning true marks the error
     * as handled, so the platform does not also call the completion listener.
     */
    private val onErrorListener = OnErrorListener { mp, what, extra ->
        _dispatch(OnError(Throwable("what = $what, extra = $extra")))
        true
    }
    private val onCompleteListener = OnCompletionListener {
        _dispatch(OnComplete)
    }

    /**
     * Forwards what and extra to the store unchanged; returning true reports the info as handled.
     */
    private val onInfoListener = OnInfoListener { mp, what, extra ->
        _dispatch(OnInfo(what, extra))
        true
    }
    private val onBufferingUpdateListener = OnBufferingUpdateListener { mp, percent -> bufferedPercent = percent }
    private val onPreparedListener = OnPreparedListener {
        _dispatch(OnPrepare)
    }
    private val onVideoSizeChangedListener = OnVideoSizeChangedListener { mp, width, height ->
        val videoWidth = mp.videoWidth
        val videoHeight = mp.videoHeight
        if (videoWidth != 0 && videoHeight != 0) {
            _dispatch(OnVideoSizeChange(videoWidth, videoHeight))
        }
    }

    /**
     * All actions pass through here, on the caller's thread for commands and on the platform's
     * callback thread for listeners.
     */
    private fun _dispatch(action: IPlayer.Action) {
        store.dispatch(action)
    }
}
