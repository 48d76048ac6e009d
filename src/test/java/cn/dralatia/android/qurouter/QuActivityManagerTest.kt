/*
 * Walks QuActivityManager's activity stack. Four activities are created in the order main, auth,
 * a, b. Then finishActivity ends the top one, navigateToActivity finishes down to a routed screen,
 * an unknown route calls its fallback, finishAllActivityExcept keeps main, and finishAllActivity
 * ends the rest.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuActivityManagerTest {

    @Test
    fun `the stack finishes the top, rewinds to a screen, all but one and all`() {
        val manager = QuActivityManager.INSTANCE
        // The manager is given the application before any activity is created, so that the four
        // creations below can land on its stack in order.
        manager.init(RuntimeEnvironment.getApplication())
        Router.getInstance().registerRoute("main", FragmentActivity::class.java)
        Router.getInstance().registerRoute("account/auth", ComponentActivity::class.java)
        // Only create is run, which leaves the order of creation as the stack order.
        val main = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val auth = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val (a, b) = List(2) { Robolectric.buildActivity(Activity::class.java).create().get() }
        val finishing = { listOf(main, auth, a, b).map { it.isFinishing } }

        manager.finishActivity()
        assertEquals(listOf(false, false, false, true), finishing())
        // b is already finishing, so rewinding to auth finishes a, the activity above auth.
        manager.navigateToActivity("account/auth")
        assertEquals(listOf(false, false, true, true), finishing())
        var notFound = false
        // No registered route matches, so the fallback lambda is called.
        manager.navigateToActivity("nowhere") { notFound = true }
        assertTrue(notFound)
        // Everything except main is finished, which newly finishes auth.
        manager.finishAllActivityExcept("main")
        assertEquals(listOf(false, true, true, true), finishing())
        manager.finishAllActivity()
        assertEquals(listOf(true, true, true, true), finishing())
    }
}
