/*
 * Records audio through Android's MediaRecorder and reports each step and failure as an action
 * dispatched to the shared Store. Calls are expected in MediaRecorder's own order: initialize,
 * setDataSource, prepare, start, stop, release. start and stop read the store's state first and do
 * nothing unless it is STATE_PREPARED or STATE_RECORDING. Exceptions from the recorder are caught
 * and dispatched as OnError, and the two listeners turn MediaRecorder error and info callbacks
 * into actions the same way.
 */
package cn.dralatia.android.avsdklite.recorder.internal

import android.media.MediaRecorder
import android.os.SystemClock

import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.avsdklite.utils.makeDirs
import cn.dralatia.android.quredux.Store

/**
 * Description: 基于 MediaRecorder 的录音实现
 */
class AndroidMediaRecorder(private val store: Store<IRecorder.State>): IRecorder() {
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Uptime in ms at the last successful start, and -1 until then; duration() subtracts it only
     * while the store says recording.
     */
    private var recordAt: Long = -1L

    private val onErrorListener = object : MediaRecorder.OnErrorListener{
        override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
            // Packs MediaRecorder's what/extra codes into a Throwable message, so recorder errors
            // reach the store in the same form as caught exceptions.
            val e = Throwable("what = $what, extra = $extra")
            _dispatch(Action.OnError(e))
        }
    }

    private val onInfoListener = object : MediaRecorder.OnInfoListener{
        override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
            _dispatch(Action.OnInfo("what = $what, extra = $extra"))
        }
    }

    override fun initialize(audioSource: Int) {
        mediaRecorder = MediaRecorder().apply {
            setAudioSource(audioSource)
            setOnErrorListener(onErrorListener)
            setOnInfoListener(onInfoListener)
        }
        // No try here, so a failure while creating the recorder or setting the source reaches the
        // caller instead of the store.
        _dispatch(Action.OnSetDataSource)
    }

    override fun setDataSource(outputFormat: Int, audioEncoder: Int, outputPath: String) {
        try {
            // If initialize has not run, mediaRecorder is null, so nothing is configured and no
            // action is dispatched.
            mediaRecorder?.apply {
                setOutputFormat(outputFormat)
                setAudioEncoder(audioEncoder)
                // Creates the parent folder before MediaRecorder opens the file; a path without a
                // separator creates nothing.
                outputPath.makeDirs()
                setOutputFile(outputPath)
                _dispatch(Action.OnDataSourceConfigured)
            }
        }catch (e: Throwable){
            _dispatch(Action.OnError(e))
        }
    }

    override fun prepare() {
        try {
            // If prepare throws, OnPrepare is skipped and only OnError reaches the store.
            mediaRecorder?.prepare()
            _dispatch(Action.OnPrepare)
        }catch (e: Throwable){
            _dispatch(Action.OnError(e))
        }
    }

    override fun start() {
        // The state read through withState decides the call, so a start in any state other than
        // prepared is silently ignored.
        store.withState {
            // 可开始录音的状态
            if (mediaRecorder != null && it.state == STATE_PREPARED){
                try {
                    mediaRecorder?.start()
                    // Taken only after start() returns, so a failed start leaves recordAt at its
                    // earlier value.
                    recordAt = SystemClock.uptimeMillis()
                    _dispatch(Action.OnStart)
                }catch (e: Throwable){
                    _dispatch(Action.OnError(e))
                }
            }
        }
    }

    override fun stop() {
        store.withState {
            // 录音中
            if (mediaRecorder != null && it.state == STATE_RECORDING){
                try {
                    // MediaRecorder.stop throws when no valid audio was captured, for example
                    // right after start; that case becomes OnError instead of OnStop.
                    mediaRecorder?.stop()
                    _dispatch(Action.OnStop)
                }catch (e: Throwable){
                    _dispatch(Action.OnError(e))
                }
            }
        }
    }

    override fun release() {
        try {
            // Not gated by state, so release can run after an error or without a prior stop.
            mediaRecorder?.release()
            _dispatch(Action.OnRelease)
        }catch (e: Throwable){
            _dispatch(Action.OnError(e))
        }
    }

    /**
     * Returns 0 unless the store is in STATE_RECORDING, so maxAmplitude is never read outside recording.
     */
    override fun maxAmplitude(): Int {
        return if (isRecording()) {
           mediaRecorder?.maxAmplitude ?: 0
        } else {
            0
        }
    }

    override fun duration(): Long {
        return if (isRecording()) {
            // Example: start at uptime 10000 ms, query at 13500 ms gives 3500 ms; the uptime clock
            // does not count deep sleep.
            SystemClock.uptimeMillis() - recordAt
        } else {
            0
        }
    }

    override fun isRecording(): Boolean {
        // 录音中
        return store.state.state == STATE_RECORDING
    }

    /**
     * Every action from the listeners and lifecycle calls goes to the one store given to the
     * constructor.
     */
    private fun _dispatch(action: Action){
        store.dispatch(action)
    }
}
