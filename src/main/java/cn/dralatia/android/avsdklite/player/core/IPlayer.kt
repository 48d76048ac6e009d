package cn.dralatia.android.avsdklite.player.core

import android.view.Surface
import cn.dralatia.android.quredux.IState

/**
 * Player interface.
 */
abstract class IPlayer {
    /**
     * Initialize the player, empty state.
     */
    abstract fun initialize()

    /**
     * Set the data source as URL or local file.
     * [path] can be a file path or an URL.
     * [headers] is the HTTP header for connecting the path.
     * To play the local file, the [headers] can be empty.
     */
    abstract fun setDataSource(path: String, headers: Map<String, String>)

    /**
     * Bind a surface to this player.
     */
    abstract fun setSurface(surface: Surface)

    /**
     * Prepare asynchronously.
     */
    abstract fun prepareAsync()

    /**
     * Resume from paused state.
     */
    abstract fun resume()

    /**
     * Check whether the player is in playing state.
     */
    abstract fun isPlaying(): Boolean

    /**
     * Seek to given position.
     *
     * @param position the position in milliseconds.
     */
    abstract fun seekTo(position: Long)

    /**
     * Get the current playback position.
     */
    abstract fun currentPosition(): Long

    /**
     * Get the total duration.
     */
    abstract fun duration(): Long

    /**
     * Get buffered percentage.
     */
    abstract fun bufferedPercentage(): Int

    /**
     * Pause the playback.
     */
    abstract fun pause()

    /**
     * Stop the playback.
     */
    abstract fun stop()

    /**
     * Reset all state of the player.
     */
    abstract fun reset()

    /**
     * Release all resources of the player.
     */
    abstract fun release()

    /**
     * Player state annotation.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class PlayerState

    /**
     * Player state object.
     * The only thing to do is represent the [state] of the player.
     */
    data class State(@PlayerState val state: Int,
                     val updatedAt: Long) : IState

    /**
     * Player action.
     * Bind the function for each Action.
     */
    sealed class Action : cn.dralatia.android.quredux.Action {

        /**
         * On set video source url
         */
        object OnSetDataSource : Action()

        /**
         * On async prepare status.
         */
        object OnPrepareAsync : Action()

        /**
         * On prepare complete status.
         */
        object OnPrepare : Action()

        /**
         * On video size changes.
         */
        data class OnVideoSizeChange(val width: Int, val height: Int) : Action()

        /**
         * On resume playback
         */
        object OnResume : Action()

        /**
         * On pause.
         */
        object OnPause : Action()

        /**
         * On stop.
         */
        object OnStop : Action()

        /**
         * Completion of the playback.
         */
        object OnComplete : Action()

        /**
         * On buffering start.
         */
        object OnBufferingStart : Action()

        /**
         * On buffering end.
         */
        object OnBufferingEnd : Action()

        /**
         * On an error occurred during the playback.
         */
        data class OnError(val e: Throwable) : Action()

        /**
         * On reset called
         */
        object OnReset : Action()

        /**
         * On release called
         */
        object OnRelease : Action()

        /**
         * On info callback.
         */
        data class OnInfo(val what: Int, val extra: Int) : Action()

        /**
         * Tick
         */
        object OnTick : Action()
    }

    companion object {
        const val STATE_IDLE = 0x0
        const val STATE_INITIALIZED = 0x1
        const val STATE_PREPARING = 0x2
        const val STATE_PREPARED = 0x3
        const val STATE_PLAYING = 0x4
        const val STATE_PAUSED = 0x5
        const val STATE_STOPPED = 0x6
        const val STATE_COMPLETED = 0x7
        /**
         * Set only by OnRelease. OnReset still moves the state from here back to STATE_IDLE.
         */
        const val STATE_END = 0x8
        /**
         * Buffering codes replace the playback code rather than adding to it. After OnBufferingEnd
         * the state is STATE_BUFFERED, not whatever it was before buffering began.
         */
        const val STATE_BUFFERING = 0x9
        const val STATE_BUFFERED = 0xa
        /**
         * Negative, so it stays apart from the consecutive lifecycle codes 0x0 through 0xa.
         */
        const val STATE_ERROR = -1
    }
}
