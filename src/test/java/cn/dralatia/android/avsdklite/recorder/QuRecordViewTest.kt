/*
 * Records audio through QuRecordView with the platform MediaRecorder factory under Robolectric. It
 * checks the duration, what the delegate shows, the output folder and the state after stopping. A
 * first controller is bound and initialized only to be replaced by a second on the same view, and
 * the view must end with a single child. The main looper is advanced in two-second steps so time
 * passes for the recorder between readings.
 */
package cn.dralatia.android.avsdklite.recorder

import android.media.MediaRecorder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.avsdklite.formatter.getHHmmss
import cn.dralatia.android.avsdklite.recorder.controller.AbsRecorderController
import cn.dralatia.android.avsdklite.recorder.controller.RecorderControllerImpl
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.avsdklite.recorder.delegate.BaseDelegate
import cn.dralatia.android.avsdklite.recorder.internal.AndroidMediaRecorderFactory
import cn.dralatia.android.quredux.Store

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuRecordViewTest {

    class DurationDelegate(controller: AbsRecorderController, store: Store<IRecorder.State>) : BaseDelegate(controller, store) {
        override val priority: Int get() = 0
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = TextView(parent.context)
        /**
         * Shows the recorder state followed by the duration formatted by getHHmmss.
         */
        override fun onBindHolder(holder: RecorderControllerImpl.VH, state: IRecorder.State) {
            (holder.containerView as TextView).text = "${state.state} ${getHHmmss(controller.duration())}"
        }
    }

    @Test
    fun recordsAudioToTheFileWithARisingDurationAndStops() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = QuRecordView(activity).also { activity.setContentView(it) }
        val path = File(activity.filesDir, "audio-record/evidence.mp3").path
        // a controller set before takes its views with it when the next one is set
        view.bind(AbsRecorderController.Config(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, path, AndroidMediaRecorderFactory())).addDelegate(DurationDelegate::class.java).initialize()
        val controller = view.bind(AbsRecorderController.Config(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, path, AndroidMediaRecorderFactory()))
            .addDelegate(DurationDelegate::class.java)
        controller.initialize()
        // Index 0 is the delegate's TextView; by the end it is the view's only child.
        val shown = view.getChildAt(0) as TextView

        controller.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The first reading may fall anywhere in 1000..2000 ms, but the second must be exactly
        // 2000 ms more, matching the two seconds of looper time between them.
        val first = controller.duration()
        val firstShown = shown.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val second = controller.duration()
        val secondShown = shown.text.toString()
        controller.stop()

        assertTrue(File(path).parentFile!!.isDirectory)
        assertTrue("$first then $second", first in 1000..2000 && second == first + 2000)
        // The text shows whole seconds, so 1500 ms shows as 00:01 and 3500 ms as 00:03, after the
        // state 4 that the recorder reports while recording.
        assertEquals(listOf("4 00:01", "4 00:03"), listOf(firstShown, secondShown))
        // After stop the delegate shows state 0 and a zero duration.
        assertEquals("0 00:00", shown.text.toString())
        assertEquals(1, view.childCount)
        assertEquals(false, controller.isRecording())
    }
}
