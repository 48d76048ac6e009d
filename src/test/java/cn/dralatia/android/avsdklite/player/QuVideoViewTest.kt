package cn.dralatia.android.avsdklite.player

import android.net.Uri
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.avsdklite.ijk_adapter.IjkMediaPlayerFactory
import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.internal.AndroidMediaPlayerFactory

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuVideoViewTest {

    @Test
    fun theAudioAndTheVideoPlayerPreparePlaySeekAndReportThePosition() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val url = "http://localhost/evidence.mp4"
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(activity, Uri.parse(url), emptyMap()),
            ShadowMediaPlayer.MediaInfo(60_000, 500))

        for (factory in listOf(AndroidMediaPlayerFactory(activity), IjkMediaPlayerFactory(activity))) {
            val view = QuVideoView(activity).also { activity.setContentView(it) }
            val controller = view.bind(AbsPlayerController.Config(url = url, factory = factory))
            controller.initialize()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val prepared = controller.state.state

            controller.resume()
            controller.seekTo(30_000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

            assertEquals(IPlayer.STATE_PREPARED, prepared)
            assertEquals(IPlayer.STATE_PLAYING, controller.state.state)
            assertEquals(60_000L, controller.duration())
            assertEquals(32_000L, controller.currentPosition())
        }
    }
}
