package cn.dralatia.android.avsdklite.recorder.core

import cn.dralatia.android.quredux.IState

/**
 * Recorder interface.
 */
abstract class IRecorder {
    /**
     * Create the recorder with its audio source, empty state.
     */
    abstract fun initialize(audioSource: Int)

    /**
     * Set the output format, the audio encoder and the file to record to.
     */
    abstract fun setDataSource(outputFormat: Int, audioEncoder: Int, outputPath: String)

    abstract fun prepare()

    abstract fun start()

    abstract fun stop()

    abstract fun release()

    abstract fun isRecording(): Boolean

    /**
     * Milliseconds since recording started.
     */
    abstract fun duration(): Long

    abstract fun maxAmplitude(): Int

    /**
     * Recorder state annotation.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class RecorderState

    /**
     * Recorder state object.
     */
    data class State(@RecorderState val state: Int,
                     val updatedAt: Long) : IState

    /**
     * Recorder action.
     */
    sealed class Action : cn.dralatia.android.quredux.Action {
        object OnSetDataSource : Action()
        object OnDataSourceConfigured : Action()
        object OnPrepare : Action()
        object OnStart : Action()
        object OnStop : Action()
        object OnRelease : Action()
        data class OnError(val e: Throwable) : Action()
        data class OnInfo(val msg: String) : Action()
        object OnTick : Action()
    }

    companion object {
        /**
         * The state before initialize and after OnStop: a tap records again from here.
         */
        const val STATE_IDLE = 0x0
        const val STATE_INITIALIZED = 0x1
        const val STATE_CONFIGURED = 0x2
        const val STATE_PREPARED = 0x3
        const val STATE_RECORDING = 0x4
        const val STATE_RELEASED = 0x5
        const val STATE_ERROR = -1
    }
}
