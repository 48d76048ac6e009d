/*
 * Runs the live push controller with TXPusherFactory under Robolectric, where the pusher ends with
 * the CODE_LICENSE_INVALID error, and checks how that failure is reported. The ScreenDelegate
 * starts the push each time the state reports SCREEN_CAPTURE_SUCCEED, so the test can see whether
 * a failed push makes the capture ask again. The test requires exactly one start, the licence
 * error in the state, a stopped push with zero duration, and one delegate view after a second
 * controller replaces the first.
 */
package cn.dralatia.android.livepusher.tx_adapter

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.livepusher_sdk.QuLivePushView
import cn.dralatia.android.livepusher_sdk.bind
import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.PUSH_STOPPED
import cn.dralatia.android.livepusher_sdk.core.PusherHolder
import cn.dralatia.android.livepusher_sdk.core.SCREEN_CAPTURE_SUCCEED
import cn.dralatia.android.livepusher_sdk.delegate.AbsDelegate

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TXPusherTest {

    /** Starts the push once the screen capture has started, as the screen recorder does. */
    class ScreenDelegate(controller: AbsLivePushController, private val starts: MutableList<Int>) : AbsDelegate(controller) {
        override fun getPriority() = 0
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = View(parent.context)
        override fun onBindHolder(holder: PusherHolder, state: AbsPusher.State) {
            if (state.code == SCREEN_CAPTURE_SUCCEED) {
                starts += state.code
                // Throws on a third capture success so that a loop of restarts ends quickly; the
                // test itself demands only one.
                check(starts.size < 3) { "the push is asked again and again" }
                controller.startPusher()
            }
        }
    }

    @Test
    fun theRefusedLicenceIsReportedAsTheErrorAndThePushStopsWithoutAskingAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = QuLivePushView(activity).also { activity.setContentView(it) }
        val starts = mutableListOf<Int>()
        val config = AbsLivePushController.Config("rtmp://localhost/live/evidence", false, TXPusherFactory(activity))
        // a controller set before takes its views with it when the next one is set
        view.bind(config).add { ScreenDelegate(it, mutableListOf()) }.initialize(null)
        val controller = view.bind(config)
        controller.add { ScreenDelegate(it, starts) }.initialize(null)

        controller.startScreenCapture()
        // Runs the work posted to the main looper so the capture and push states reach the
        // delegate before stopping.
        shadowOf(Looper.getMainLooper()).idle()
        controller.stopScreenCapture()
        controller.stopPusher()

        assertEquals(1, starts.size)
        assertEquals("CODE_LICENSE_INVALID", controller.getState().error?.message)
        assertEquals(PUSH_STOPPED, controller.getState().code)
        assertFalse(controller.isPushing())
        assertEquals(0L, controller.duration())
        assertEquals(1, view.childCount)
    }
}
