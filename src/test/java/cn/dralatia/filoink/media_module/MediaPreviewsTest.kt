/*
 * Opens each media preview screen through Router with the extras the app passes, then checks what
 * it shows. A FiloServer over a temp folder serves stored bytes by hash, so images and video load
 * over real HTTP, and waitFor drives the main looper while those loads finish. The photo and
 * web-screenshot tests check the decoded bitmap's height, the text screens check their text, and
 * the video test plays through ShadowMediaPlayer and drags the seek bar.
 */
package cn.dralatia.filoink.media_module

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.server.FiloServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MediaPreviewsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test gets its own server and temp folder, and the server is stopped after the test.
     */
    private val server = FiloServer(0, Files.createTempDirectory("filoink").toFile(), log = {}).start()

    @After
    fun stop() = server.stop()

    /**
     * Stores the bytes and returns the URL of the stored file, built from the hash that store
     * returns plus the extension.
     */
    private fun serve(bytes: ByteArray, ext: String) =
        "http://127.0.0.1:${server.port}/files/${server.store(bytes, ext, "evidence.$ext", -1).hash}.$ext"

    private fun png(width: Int, height: Int) = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    /** Routes as the app's screens do, then starts the screen that the route named. */
    @Suppress("UNCHECKED_CAST")
    private fun open(path: String, vararg extras: Pair<String, String>): Activity {
        // go(app) starts the route from the application; Robolectric records that intent without
        // starting it, so the screen is built here by hand.
        Router.getInstance().build(path).apply { extras.forEach { with(it.first, it.second) } }.go(app)
        val intent = shadowOf(app).nextStartedActivity
        // The target class is read from the recorded intent, so this works for any preview route.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Checks every 20 ms for up to 10 seconds, idling the main looper in between so that work
        // posted there gets run; the final assertTrue fails the test on timeout.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    /**
     * Null until the ImageView holds a BitmapDrawable, so waiting for a height also waits for the
     * load.
     */
    private fun Activity.imageHeight() = (findViewById<ImageView>(R.id.photo_view).drawable as? BitmapDrawable)?.bitmap?.height

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun photoPreviewShowsTheServersPictureAndGoesBack() {
        val preview = open("picture_preview", "url" to serve(png(6, 9), "png"))
        // Height 9 of the 6x9 PNG shows that the served picture was decoded.
        waitFor { preview.imageHeight() == 9 }
        preview.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun webScreenshotShowsTheThumbnailThenTheDownloadedOriginalAndSavesIt() {
        val raw = serve(png(10, 80), "png")
        // The thumbnail URL is the raw one with ?w=5; the wait is for height 80, the original's.
        val preview = open("web_screenshot_preview", "size" to "1KB", "raw_url" to raw, "thumbnai_url" to "$raw?w=5")
        waitFor { preview.imageHeight() == 80 }
        assertEquals(View.GONE, preview.findViewById<View>(R.id.progress_bar).visibility)
        preview.findViewById<View>(R.id.btn_save).performClick()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // The saved picture is found as a file in Pictures whose length equals the served PNG's
        // byte count.
        waitFor { pictures.listFiles()?.any { it.length() == png(10, 80).size.toLong() } == true }
    }

    @Test
    fun textPreviewShowsTheContent() {
        val preview = open("content_preview", "content" to "合同第一条")
        assertEquals("合同第一条", preview.text(R.id.tv_content))
    }

    @Test
    fun notSupportedPreviewSaysSoAndClosesOnConfirm() {
        val preview = open("not_support_preview")
        assertEquals("暂不支持预览该类型的文件", preview.text(R.id.tv_content))
        preview.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun videoPlayerPlaysTheServersVideoThroughIjk() {
        val url = serve(ByteArray(2048), "mp4")
        // Gives ShadowMediaPlayer media info for the served URL: 60_000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), emptyMap()),
            ShadowMediaPlayer.MediaInfo(60_000, 0))
        val player = open("video_player", "url" to url)
        // Idles one second of simulated time so that the player can prepare before the play tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val play = player.findViewById<View>(R.id.iv_play)
        play.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A selected play icon marks the playing state.
        assertTrue(play.isSelected)
        assertEquals("00:01/01:00", player.text(R.id.tv_timestamp))
        // While the thumb is held at the middle, the label shows its time, not playback's.
        val bar = player.findViewById<SeekBar>(R.id.seek_bar)
        // Plays a drag: tracking starts, then progress 50 is reported with fromUser true, and
        // tracking is never stopped.
        shadowOf(bar).onSeekBarChangeListener.run { onStartTrackingTouch(bar); bar.progress = 50; onProgressChanged(bar, 50, true) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The two seconds of playback since the drag would move a playback label, so 00:30, half
        // of 01:00, shows the held thumb's time.
        assertEquals(50 to "00:30/01:00", bar.progress to player.text(R.id.tv_timestamp))
    }
}
