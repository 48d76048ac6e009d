/*
 * Drives two capture flows end to end against a local Backend: a photo form given a temp file, and
 * the audio recorder, whose confirm step leads to the audio form. Each upload is checked by
 * reading the evidence list back through EvidenceApi, filtered by a type number, until the
 * submitted name is the only one listed. Each test instance builds its own Backend, and it is
 * stopped after the test.
 */
package cn.dralatia.filoink.evis_module

import android.view.View
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.evis_module.audio.ForensicsAudioActivity
import cn.dralatia.filoink.evis_module.audio.form.AudioRecordFormActivity
import cn.dralatia.filoink.evis_module.photo.PhotoFormActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    private val backend = Backend()

    @After
    fun stop() = backend.stop()

    /**
     * Reads page 1 with size 10 of the given type, unwrapped by handle and blocked on, and keeps
     * only the names, so each check compares a whole name list.
     */
    private fun listed(type: Int) = backend.api<EvidenceApi>().evidence(1, 10, type).handle().blockingGet().elements.map { it.name }

    @Test
    fun aPhotoAndAnAudioRecordingAreUploadedWithTheirNamesAndListed() {
        backend.certify()
        val photo = File.createTempFile("from_camera", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        launch<PhotoFormActivity>(android.content.Intent().putExtra("file", photo)).submit("门牌照片")
        until { listed(-3) == listOf("门牌照片") }

        // The route is registered before the recorder starts, so its confirm step has a screen to
        // route to.
        Router.getInstance().registerRoute("forensics_audio_form", AudioRecordFormActivity::class.java)
        val recorder = launch<ForensicsAudioActivity>()
        val button = recorder.findViewById<View>(R.id.btn_start)
        repeat(3) { button.performClick() } // prepare, record, stop
        recorder.findViewById<View>(R.id.btn_confirm).performClick()
        // The confirm tap is expected to start the audio form, whose intent carries the
        // recording's file.
        val form = recorder.next()
        // The host's recorder writes no sound: the file gets the bytes a device would have written.
        (form.getSerializableExtra("file") as File).writeBytes(ByteArray(256) { 7 })
        launch<AudioRecordFormActivity>(form).submit("会议录音")
        until { listed(-1) == listOf("会议录音") }
    }
}
