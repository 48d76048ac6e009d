/*
 * Defines the contract for a recorder controller that observes a lifecycle and drives a recorder,
 * and gives subclasses two shared helpers. Subclasses call notifyDataSetChanged to tell every
 * registered DataSetObserver that something changed. They use post, postAtTime and removeCallbacks
 * to schedule runnables on one Handler. Config bundles the audio source, output format, encoder,
 * output path and the factory that builds the recorder.
 */
package cn.dralatia.android.avsdklite.recorder.controller

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.os.Handler

import androidx.lifecycle.LifecycleObserver

import cn.dralatia.android.avsdklite.recorder.core.AbsRecorderFactory
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.avsdklite.recorder.delegate.BaseDelegate

abstract class AbsRecorderController: LifecycleObserver {


    // ---------------- public override ---------------- start
    abstract val config: Config

    abstract fun <T : BaseDelegate> addDelegate(clazz: Class<T>): AbsRecorderController


    abstract fun initialize()
    abstract fun restart()

    abstract fun record()

    abstract fun start()
    abstract fun stop()

    abstract fun isRecording(): Boolean
    abstract fun duration(): Long
    abstract fun maxAmplitude(): Int

    abstract fun getDelegates(): List<BaseDelegate>
    abstract fun getState(): IRecorder.State
    // ---------------- public override ---------------- end


    // ---------------- observer ---------------- start
    private val dataSetObservable = DataSetObservable()

    /**
     * DataSetObservable throws IllegalStateException when the observer was never registered, and
     * registering the same observer twice throws as well.
     */
    fun unregisterDataSetObserver(observer: DataSetObserver) {
        dataSetObservable.unregisterObserver(observer)
    }

    fun registerDataSetObserver(observer: DataSetObserver) {
        dataSetObservable.registerObserver(observer)
    }

    protected fun notifyDataSetChanged() {
        dataSetObservable.notifyChanged()
    }
    // ---------------- observer ---------------- end

    // ---------------- handler ---------------- start
    private val handler = Handler()

    protected fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * next is an absolute time on the SystemClock.uptimeMillis clock, not a delay.
     */
    protected fun postAtTime(runnable: Runnable, next: Long) {
        handler.postAtTime(runnable, next)
    }

    protected fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
    // ---------------- handler ---------------- end


    data class Config(val audioSource: Int,
                      val outputFormat: Int,
                      val audioEncoder: Int,
                      val path: String,
                      val factory: AbsRecorderFactory)

}
