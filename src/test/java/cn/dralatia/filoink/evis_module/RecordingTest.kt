/*
 * Drives the video and screen-recording flows from their naming forms to the live push recorder.
 * record() submits a form, checks the rtmp address the local server hands out, starts the recorder
 * and pulls its push controller out by reflection, so the tests can read its state. The first test
 * expects each start to end in state code 3 with message CODE_LICENSE_INVALID. The second ages the
 * created record on the server, then checks that its detail shows 取证失败 and that its type row opens
 * nothing.
 */
package cn.dralatia.filoink.evis_module

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import cn.dralatia.android.livepusher_sdk.QuLivePushView
import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.screen.form.ScreenRecordFormActivity
import cn.dralatia.filoink.evis_module.screen.screenRecord.ForensicsScreenRecordActivity
import cn.dralatia.filoink.evis_module.video.form.VideoRecordFormActivity
import cn.dralatia.filoink.evis_module.video.videoRecord.ForensicsVideoRecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    private val backend = Backend()

    @After
    fun stop() = backend.stop()

    /** Names the recording, takes the address the server hands out to the recorder and taps start there. */
    private inline fun <reified F : Activity, reified R : Activity> record(name: String): AbsLivePushController {
        // The form's submit starts the recorder route, and that intent carries the push url.
        val route = launch<F>().apply { submit(name) }.next()
        // The url must point at the local server's port under /live/, so the address came from the
        // server.
        assertTrue(route.getStringExtra("url")!!.startsWith("rtmp://127.0.0.1:${backend.server.port}/live/"))
        val recorder = launch<R>(route)
        // Inside this function R names the type parameter, so the module's R class is written out
        // in full.
        recorder.findViewById<View>(cn.dralatia.filoink.evis_module.R.id.iv_start).performClick()
        // Runs the main-thread work queued by the tap, so the start attempt has ended before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        // iv_start is not selected after the attempt, so the recorder is not shown as recording.
        assertFalse(recorder.findViewById<View>(cn.dralatia.filoink.evis_module.R.id.iv_start).isSelected)
        val view = recorder.findViewById<QuLivePushView>(cn.dralatia.filoink.evis_module.R.id.push_view)
        // The controller sits in a private field of QuLivePushView, and reflection reads it.
        return QuLivePushView::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(view) as AbsLivePushController
    }

    @Test
    fun videoAndScreenRecordingGetTheirAddressAndEndAtTheRefusedLicence() {
        backend.certify()
        // The forms route by these names, so both are registered before any form is submitted.
        Router.getInstance().registerRoute("forensics_video_record", ForensicsVideoRecordActivity::class.java)
        Router.getInstance().registerRoute("forensics_screen_record", ForensicsScreenRecordActivity::class.java)
        for (controller in listOf(record<VideoRecordFormActivity, ForensicsVideoRecordActivity>("街景录像"),
                record<ScreenRecordFormActivity, ForensicsScreenRecordActivity>("操作录屏"))) {
            assertEquals(3, controller.getState().code)
            assertEquals("CODE_LICENSE_INVALID", controller.getState().error?.message)
            assertFalse(controller.isPushing())
        }
    }

    @Test
    fun aVideoRecordLeftWithoutAStreamPastTheServersTimeFailsAndItsTypeRowDoesNothing() {
        backend.certify()
        Router.getInstance().registerRoute("forensics_video_record", ForensicsVideoRecordActivity::class.java)
        record<VideoRecordFormActivity, ForensicsVideoRecordActivity>("街景录像")
        // Moves the record's time back by 600_000 while holding the db's lock.
        val id = synchronized(backend.server.db) { backend.server.db.recs.single().apply { time -= 600_000 }.id }
        val screen = Robolectric.buildActivity(EvidenceDetailActivity::class.java,
            Intent().putExtra("id", id).putExtra("category_type", CategoryType.Video)).setup().get()
        val rows = screen.findViewById<ViewGroup>(R.id.rcv_list)
        // The detail is expected to show 取证失败 for the aged record.
        until { rows.children.any { it.text(R.id.tv_content) == "取证失败" } }
        // A finger's tap, which Android delivers to enabled views only.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) rows.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        // Runs the work the touch queued; after it no activity may have been started, so the type
        // row did nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
