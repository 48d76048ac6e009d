/*
 * Checks Router. A path opens its registered activity with the extras and flags given. Global
 * interceptors run before the request's own interceptors, and those can go on with a changed path
 * or return an empty response to stop the request. goForResult returns an Observable that emits
 * the result intent and completes. The host activity's shadow records started activities, so each
 * test reads back what the router launched.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The routes point at framework activity classes, not at screens of the app.
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private val router = Router.getInstance()
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Wraps a lambda as a RouteInterceptor so that each test can state an interceptor's behaviour
     * inline.
     */
    private fun interceptor(block: (RouteInterceptor.Chain) -> RouteResponse) =
        object : RouteInterceptor {
            override fun intercept(chain: RouteInterceptor.Chain) = block(chain)
        }

    @Before
    fun routes() {
        // Runs before every test, so each test starts with both paths mapped.
        router.registerRoute("detail", Activity::class.java)
        router.registerRoute("login", ComponentActivity::class.java)
    }

    @Test
    fun `a route opens its activity with its extras and flags`() {
        // The type of each extra is kept: "7" is read back as a string and 1 as an int.
        router.build("detail").with("id", "7").with("pageNum", 1)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).go(host)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(Activity::class.java.name, intent.component!!.className)
        assertEquals("7", intent.getStringExtra("id"))
        assertEquals(1, intent.getIntExtra("pageNum", 0))
        // The flags must equal SINGLE_TOP exactly, so the router is expected to add no flag of its
        // own here.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
    }

    @Test
    fun `global interceptors run before the request's own, which can redirect or stop it`() {
        val seen = ArrayList<String>()
        // Passes the request on unchanged and only records that it ran.
        router.addGlobalInterceptor(interceptor { seen += "global"; it.proceed(it.request()) })

        router.build("detail")
            .addInterceptor(interceptor { seen += "own"; it.proceed(it.request().copy(path = "login")) })
            .go(host)
        assertEquals(listOf("global", "own"), seen)
        assertEquals(ComponentActivity::class.java.name,
                     shadowOf(host).nextStartedActivity.component!!.className)

        // This interceptor never calls proceed and returns a response with null, so no activity is
        // expected to start.
        router.build("detail").addInterceptor(interceptor { RouteResponse(null) }).go(host)
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun `goForResult delivers the result intent`() {
        // test() subscribes a TestObserver now, before the result arrives.
        val results = router.build("detail").with("k", 1).goForResult(host).test()

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(1, started.intent.getIntExtra("k", 0))
        // The shadow delivers the result to the host as if the started activity had returned it
        // with RESULT_OK.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK,
                                     Intent().putExtra("ar_sel_area_code", 86))
        results.assertValue { it.getIntExtra("ar_sel_area_code", 0) == 86 }.assertComplete()
    }
}
