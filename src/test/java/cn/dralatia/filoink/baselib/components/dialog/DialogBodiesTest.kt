/*
 * Shows QuDialogFragments with the notarise, confirm and audio-player bodies and checks their
 * texts and buttons. show adds negative and positive listeners that record to tapped, applies the
 * test's own builder settings, adds the body, then shows and idles. click taps a button and
 * asserts the dialog is gone, so each button tested also dismisses. The audio test serves a file
 * from a FiloServer on this machine and gives ShadowMediaPlayer its length.
 */
package cn.dralatia.filoink.baselib.components.dialog

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.server.FiloServer
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class DialogBodiesTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val tapped = mutableListOf<String>()

    private fun show(delegate: BaseDelegate, build: QuDialogFragment.Builder.() -> Unit) =
        QuDialogFragment.Builder(activity.supportFragmentManager)
            .setNegativeListener("取消") { tapped += "negative" }
            .setPositiveListener("确定") { tapped += "positive" }
            .apply(build)
            .addDelegate(delegate)
            .create()
            .also { it.show(); idle() }

    /**
     * Idles through one second of clock time, so posts delayed up to then also run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun QuDialogFragment.text(id: Int) = requireDialog().findViewById<TextView>(id).text.toString()

    private fun QuDialogFragment.click(id: Int) {
        requireDialog().findViewById<View>(id).performClick()
        idle()
        assertFalse(isAdded)
    }

    @Test
    fun notariseDialogShowsTheProviderAndRunsItsButtons() {
        val extras: QuDialogFragment.Builder.() -> Unit = {
            setTitle("申请公证")
            putExtras("provider_icon", android.R.drawable.ic_dialog_info)
            putExtras("provider_name", "公证处")
            putExtras("price", "¥10.00")
        }
        val first = show(FLNotarizeDelegate(), extras)
        // The builder sets 确定, but the notarise body shows 确认 on btn_positive, so it labels that
        // button itself.
        assertEquals(listOf("公证处", "¥10.00", "取消", "确认"),
            listOf(R.id.tv_provider_name, R.id.tv_price, R.id.btn_negative, R.id.btn_positive)
                .map { first.text(it) })
        first.click(R.id.btn_positive)
        // A second dialog is needed, since click closed the first.
        show(FLNotarizeDelegate(), extras).click(R.id.btn_negative)
        assertEquals(listOf("positive", "negative"), tapped)
    }

    @Test
    fun confirmDialogRunsItsOneButton() {
        show(FLConfirmDelegate()) { setMessage("您正处于实名认证中") }.click(R.id.btn_positive)
        assertEquals(listOf("positive"), tapped)
    }

    @Test
    fun audioDialogPlaysAFileServedOnThisMachine() {
        // Given port 0, the port in use is read back through server.port to build the URL.
        val server = FiloServer(0, Files.createTempDirectory("filoink").toFile(), log = {}).start()
        try {
            val url = "http://127.0.0.1:${server.port}/files/${server.store(ByteArray(1024), "mp3", "record.mp3", -1).hash}.mp3"
            // ShadowMediaPlayer needs info for this data source: 60 000 ms long and prepared with
            // no delay, which shows as 01:00.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url), emptyMap()),
                ShadowMediaPlayer.MediaInfo(60_000, 0))
            val dialog = show(FLAudioPlayerDelegate()) { setTitle("录音取证"); putExtras("url", url) }
            val play = dialog.requireDialog().findViewById<View>(R.id.btn_play)
            play.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(play.isSelected)
            assertEquals(listOf("录音取证", "00:01", "01:00"),
                listOf(R.id.tv_title, R.id.tv_current_position, R.id.tv_duration).map { dialog.text(it) })
            // A thumb held at the middle stays there, and so does its time, while playback goes on.
            val bar = dialog.requireDialog().findViewById<SeekBar>(R.id.seek_bar)
            // Plays out a drag: tracking starts, progress goes to 50, and the change is reported
            // as from the user. With no onStopTrackingTouch the thumb is still held. 50 shows as
            // 00:30, half of 60 s.
            shadowOf(bar).onSeekBarChangeListener.run { onStartTrackingTouch(bar); bar.progress = 50; onProgressChanged(bar, 50, true) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals(50 to "00:30", bar.progress to dialog.text(R.id.tv_current_position))
            dialog.click(R.id.btn_close)
        } finally {
            // Stops the server even when an assertion fails.
            server.stop()
        }
    }
}
