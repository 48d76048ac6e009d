/*
 * Defines what a player controller offers: playback commands and queries that subclasses
 * implement, plus two shared facilities. Observers registered through the DataSetObservable are
 * told of changes when a subclass calls notifyDataSetChanged. Runnables are queued on a Handler
 * bound to the thread that constructs the controller.
 */
package cn.dralatia.android.avsdklite.player.controller

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.os.Handler
import android.view.Surface
import androidx.lifecycle.LifecycleObserver
import cn.dralatia.android.avsdklite.player.core.AbsPlayerFactory
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.delegate.BaseDelegate

abstract class AbsPlayerController : LifecycleObserver {

    private val dataSetObservable = DataSetObservable()

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the controller
     * must be built on a Looper thread, and every posted runnable runs there.
     */
    private val handler = Handler()

    data class Config(
        val url: String,
        val headers: Map<String, String> = HashMap(),
        val factory: AbsPlayerFactory
    )

    abstract val state: IPlayer.State

    abstract fun <T : BaseDelegate> addDelegate(clazz: Class<T>): AbsPlayerController

    abstract fun initialize()

    abstract fun getDelegates(): List<BaseDelegate>

    fun unregisterDataSetObserver(observer: DataSetObserver) = dataSetObservable.unregisterObserver(observer)

    fun registerDataSetObserver(observer: DataSetObserver) = dataSetObservable.registerObserver(observer)

    protected fun notifyDataSetChanged() = dataSetObservable.notifyChanged()

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * next is an absolute time in the SystemClock.uptimeMillis base, not a delay.
     */
    fun postAtTime(runnable: Runnable, next: Long) {
        handler.postAtTime(runnable, next)
    }

    fun removeCallbacks(runnable: Runnable) = handler.removeCallbacks(runnable)

    abstract fun resume()

    abstract fun pause()

    abstract fun release()

    abstract fun seekTo(position: Long)

    abstract fun setSurface(surface: Surface)

    abstract fun duration(): Long

    abstract fun currentPosition(): Long

    abstract fun bufferedPercentage(): Int

    abstract fun isPlaying(): Boolean

}
