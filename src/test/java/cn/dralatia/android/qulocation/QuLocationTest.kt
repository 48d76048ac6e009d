package cn.dralatia.android.qulocation

import android.Manifest
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuLocationTest {

    /**
     * The AMap client (5.3.1) starts on subscribe and its answer ends the stream: here, with the
     * permissions held but no cell or Wi-Fi information, the SDK's own error 13.
     */
    @Test
    fun locateStartsTheAMapClientAndItsAnswerReachesTheSubscriber() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val answer = QuLocation.Builder(app).onceLocation(true).needAddress(false).build().locate().test()
        repeat(300) {
            if (answer.isTerminated) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        answer.assertError { it.message!!.startsWith("errorCode=13,") }
    }
}
