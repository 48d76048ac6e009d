/*
 * Checks that CountDownTextView counts down on the main looper. Right after start it shows 60
 * seconds, 30 seconds later it shows 30, and once the count has run out it shows the text without
 * a number. idleFor moves Robolectric's virtual clock for the paused looper, so the test does not
 * wait in real time.
 */
package cn.dralatia.android.quuikit.countdown

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountDownTextViewTest {

    @Test
    fun countdownTicksEachSecondAndEnds() {
        val view = CountDownTextView(RuntimeEnvironment.getApplication())
        val looper = shadowOf(Looper.getMainLooper())
        view.start()
        // Idling runs the first tick, which is queued by start.
        looper.idle()
        assertEquals("60 秒后重新获取验证码", view.text.toString())
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals("30 秒后重新获取验证码", view.text.toString())
        // 30 + 31 = 61 s after start, one second past the 60 s count, so the final tick has run.
        looper.idleFor(Duration.ofSeconds(31))
        assertEquals("重新获取验证码", view.text.toString())
    }
}
