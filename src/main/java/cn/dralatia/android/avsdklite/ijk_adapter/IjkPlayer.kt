/*
 * Adapts an IjkMediaPlayer to the IPlayer contract by turning control calls and native callbacks
 * into actions dispatched to a shared Store of IPlayer.State. initialize() must run first, since
 * it creates the native player and attaches every listener. Most control calls dispatch their
 * action only after the native call returns, and a throwable from that call is dispatched as
 * OnError instead. Buffering percentage is not dispatched; it is kept in a field that
 * bufferedPercentage() reads.
 */
package cn.dralatia.android.avsdklite.ijk_adapter

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.view.Surface
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.quredux.Store
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IjkPlayer(
        private val appContext: Context,
        private val store: Store<IPlayer.State>
) : IPlayer() {

    /**
     * Null until initialize(); before then the safe calls skip the native work, but control
     * methods still dispatch their action.
     */
    private var ijkPlayer: IjkMediaPlayer? = null
    /**
     * Last percent reported by the buffering-update listener; 0 until the first report and not
     * cleared by reset().
     */
    private var bufferedPercent: Int = 0

    override
    fun initialize() {
        ijkPlayer = IjkMediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnErrorListener(onErrorListener)
            setOnCompletionListener(onCompletionListener)
            setOnInfoListener(onInfoListener)
            setOnBufferingUpdateListener(onBufferingUpdateListener)
            setOnPreparedListener(onPreparedListener)
            setOnVideoSizeChangedListener(onVideoSizeChangedListener)
            setOnNativeInvokeListener(IjkPlayerNativeInvokeListener)

            // playback only starts on an explicit resume()
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
        }
    }

    override
    fun setDataSource(path: String, headers: Map<String, String>) {
        try {
            ijkPlayer?.setDataSource(appContext, Uri.parse(path), headers)
            // Reached only if setDataSource did not throw; a parse or I/O failure is dispatched as
            // OnError instead.
            _dispatch(IPlayer.Action.OnSetDataSource)
        } catch (err: Throwable) {
            _dispatch(IPlayer.Action.OnError(err))
        }
    }

    override
    fun resume() {
        try {
            ijkPlayer?.start()
            _dispatch(IPlayer.Action.OnResume)
        } catch (err: Throwable) {
            _dispatch(IPlayer.Action.OnError(err))
        }
    }

    override
    fun pause() {
        try {
            ijkPlayer?.pause()
            _dispatch(IPlayer.Action.OnPause)
        } catch (err: Throwable) {
            _dispatch(IPlayer.Action.OnError(err))
        }
    }

    override
    fun release() {
        try {
            ijkPlayer?.release()
            _dispatch(IPlayer.Action.OnRelease)
        } catch (err: Throwable) {
            _dispatch(IPlayer.Action.OnError(err))
        }
    }

    override
    fun prepareAsync() {
        try {
            ijkPlayer?.prepareAsync()
            // OnPrepareAsync only marks the request; readiness arrives later through
            // onPreparedListener as OnPrepare.
            _dispatch(IPlayer.Action.OnPrepareAsync)
        } catch (err: Throwable) {
            _dispatch(IPlayer.Action.OnError(err))
        }
    }

    override
    fun seekTo(position: Long) {
        try {
            // A successful seek dispatches nothing; only failures reach the store.
            ijkPlayer?.seekTo(position)
        } catch (err: Throwable) {
            _dispatch(IPlayer.Action.OnError(err))
        }
    }

    override
    fun stop() {
        try {
            ijkPlayer?.stop()
            _dispatch(IPlayer.Action.OnStop)
        } catch (err: Throwable) {
            _dispatch(IPlayer.Action.OnError(err))
        }
    }

    override
    fun reset() {
        // Unlike the other controls there is no try/catch here, so a throw from the native reset
        // propagates and OnReset is not dispatched.
        ijkPlayer?.run {
            reset()
            // Only the video-size listener is set again after the native reset.
            setOnVideoSizeChangedListener(onVideoSizeChangedListener)
        }
        _dispatch(IPlayer.Action.OnReset)
    }

    override
    /**
     * Before initialize() these queries return false or 0 rather than throwing.
     */
    fun isPlaying(): Boolean = ijkPlayer?.isPlaying ?: false

    override
    fun duration(): Long = ijkPlayer?.duration ?: 0L

    override
    fun currentPosition(): Long = ijkPlayer?.currentPosition ?: 0L

    override
    fun bufferedPercentage(): Int {
        return bufferedPercent
    }

    override
    fun setSurface(surface: Surface) {
        ijkPlayer?.setSurface(surface)
    }

    private fun _dispatch(action: IPlayer.Action) {
        store.dispatch(action)
    }

    private val onErrorListener = object : IMediaPlayer.OnErrorListener {
        override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            // what and extra are packed into the message, e.g. what 1 and extra 2 give
            // "framework_err = 1, impl_err = 2".
            val err = Throwable("framework_err = $what, impl_err = $extra")
            _dispatch(IPlayer.Action.OnError(err))
            // Returning true marks the error handled, so the completion listener is not also
            // called for it.
            return true
        }
    }

    private val onCompletionListener = object : IMediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: IMediaPlayer?) {
            _dispatch(IPlayer.Action.OnComplete)
        }
    }

    private val onInfoListener = object : IMediaPlayer.OnInfoListener {
        override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            when(what) {
                IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    _dispatch(IPlayer.Action.OnBufferingStart)
                }
                IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    _dispatch(IPlayer.Action.OnBufferingEnd)
                }
                // The first rendered video frame is also reported as OnResume, so after resume()
                // the store can receive OnResume twice.
                IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    _dispatch(IPlayer.Action.OnResume)
                }
                else -> {
                    // Every other info code is forwarded unchanged together with its extra value.
                    _dispatch(IPlayer.Action.OnInfo(what, extra))
                }
            }
            return true
        }
    }

    private val onBufferingUpdateListener = object : IMediaPlayer.OnBufferingUpdateListener {
        override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
            // Only stored, never dispatched, so the store sees no buffering progress.
            bufferedPercent = percent
        }
    }

    private val onPreparedListener = object : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: IMediaPlayer?) {
            _dispatch(IPlayer.Action.OnPrepare)
        }
    }


    private val onVideoSizeChangedListener = object : IMediaPlayer.OnVideoSizeChangedListener {
        override fun onVideoSizeChanged(mp: IMediaPlayer, width: Int, height: Int, sar_num: Int, sar_den: Int) {
            mp.run {
                // Reads the player's own size rather than the callback arguments and drops updates
                // where either side is 0, such as 0x720, so no zero size reaches the store.
                if (videoWidth == 0 || videoHeight == 0) return
                _dispatch(IPlayer.Action.OnVideoSizeChange(videoWidth, videoHeight))
            }
        }
    }
}
