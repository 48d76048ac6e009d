/*
 * Runs an audio recording screen that asks for the microphone permission and builds the recorder
 * UI only after it is granted. Once granted, the record view is bound to a config (microphone
 * source, MPEG-4 container, AAC encoder, a time-stamped output path and a media recorder factory),
 * then two delegates are added and the view is initialized. A denial hands RuntimeDenied both the
 * close routine and this same request routine. The back key is swallowed, so the screen is left
 * only through close.
 */
package cn.dralatia.filoink.evis_module.audio

import android.Manifest
import android.media.MediaRecorder
import android.os.Bundle
import cn.dralatia.android.avsdklite.recorder.QuRecordView
import cn.dralatia.android.avsdklite.recorder.bind
import cn.dralatia.android.avsdklite.recorder.controller.AbsRecorderController
import cn.dralatia.android.avsdklite.recorder.internal.AndroidMediaRecorderFactory
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.audio.delegate.FLAudioRecordController
import cn.dralatia.filoink.evis_module.audio.delegate.FLAudioRecorderMask
import java.io.File

private val PERMISSIONS = listOf(Manifest.permission.RECORD_AUDIO)

class ForensicsAudioActivity : MVVMBaseActivity() {
    override fun initComponents(savedInstanceState: Bundle?) {
        requestPermission()
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun observeVM(savedInstanceState: Bundle?) {
    }

    override fun provideLayoutId(): Int = R.layout.activity_forensics_audio

    // Passing ::requestPermission into RuntimeDenied lets the denial handler ask again by
    // re-entering this method.
    private fun requestPermission() {
        permission(this)
            .runtime()
            .permission(PERMISSIONS)
            .granted { initializeRecordView() }
            .denied(RuntimeDenied(::close, ::requestPermission))
            .start()
    }

    // The name is the current time formatted with the pattern yyyyMMddHHmmss, so two recordings
    // started within the same second get the same path.
    private fun createOutputPath(): String {
        val basePath = applicationContext.filesDir.toString() + File.separator + "audio-record"
        val fileName = System.currentTimeMillis().format("yyyyMMddHHmmss") + ".mp3"
        return File(basePath, fileName).absolutePath
    }

    private fun initializeRecordView() {
        // createOutputPath runs once here, so the path is fixed when the view is bound.
        findViewById<QuRecordView>(R.id.record_view)
            .bind(
                AbsRecorderController.Config(
                    MediaRecorder.AudioSource.MIC,
                    MediaRecorder.OutputFormat.MPEG_4,
                    MediaRecorder.AudioEncoder.AAC,
                    createOutputPath(),
                    AndroidMediaRecorderFactory()
                )
            )
            .addDelegate(FLAudioRecordController::class.java)
            .addDelegate(FLAudioRecorderMask::class.java)
            .initialize()
    }

    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    // Not calling super means the back key never finishes the activity.
    override fun onBackPressed() {
    }
}
