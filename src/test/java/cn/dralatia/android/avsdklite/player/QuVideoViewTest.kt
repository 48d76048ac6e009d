/*
 * Plays one source through QuVideoView with each player factory in turn, first the platform
 * MediaPlayer one and then the Ijk one, under Robolectric's ShadowMediaPlayer. Each pass binds a
 * new controller to the same view and adds a delegate that prints the player state into a
 * TextView. It then idles the main looper so the player prepares, resumes, seeks and idles again.
 * After the second pass the view must still hold one child, so binding again replaces the earlier
 * controller's delegate view.
 */
package cn.dralatia.android.avsdklite.player

import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.avsdklite.ijk_adapter.IjkMediaPlayerFactory
import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.controller.PlayerControllerImpl
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.delegate.BaseDelegate
import cn.dralatia.android.avsdklite.player.internal.AndroidMediaPlayerFactory
import cn.dralatia.android.quredux.Store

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

    class StateDelegate(controller: AbsPlayerController, store: Store<IPlayer.State>) : BaseDelegate(controller, store) {
        override fun getPriority() = 0
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = TextView(parent.context)
        /**
         * Writes the state's text form into the delegate's TextView whenever a state is bound.
         */
        override fun onBindHolder(holder: PlayerControllerImpl.VH, state: IPlayer.State) {
            (holder.containerView as TextView).text = "${state.state}"
        }
    }

    @Test
    fun theAudioAndTheVideoPlayerPreparePlaySeekAndReportThePosition() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val url = "http://localhost/evidence.mp4"
        // The source is 60000 ms long and the shadow player needs 500 ms to prepare, so one second
        // of idling is enough to reach STATE_PREPARED.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(activity, Uri.parse(url), emptyMap()),
            ShadowMediaPlayer.MediaInfo(60_000, 500))

        // one view, whose second controller takes the first one's place and views
        val view = QuVideoView(activity).also { activity.setContentView(it) }
        for (factory in listOf(AndroidMediaPlayerFactory(activity), IjkMediaPlayerFactory(activity))) {
            val controller = view.bind(AbsPlayerController.Config(url = url, factory = factory))
            controller.addDelegate(StateDelegate::class.java).initialize()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val prepared = controller.state.state

            controller.resume()
            // Seeks to 30000 ms; two seconds of playback after it give the expected position of
            // 30000 + 2000 = 32000.
            controller.seekTo(30_000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

            assertEquals(IPlayer.STATE_PREPARED, prepared)
            assertEquals(IPlayer.STATE_PLAYING, controller.state.state)
            assertEquals(60_000L, controller.duration())
            assertEquals(32_000L, controller.currentPosition())
            // Reads every child as a TextView: there must be exactly one, showing the playing
            // state.
            assertEquals(listOf("${IPlayer.STATE_PLAYING}"), (0 until view.childCount).map { (view.getChildAt(it) as TextView).text.toString() })
        }
    }
}
