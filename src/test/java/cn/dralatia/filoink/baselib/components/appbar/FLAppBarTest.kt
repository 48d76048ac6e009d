package cn.dralatia.filoink.baselib.components.appbar

import android.view.View
import android.widget.TextView
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.finishInflate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FLAppBarTest {

    @Test
    fun showsItsTitleRunsBackAndSubmitAndSubmitFollowsItsEnabledState() {
        val bar = FLAppBar(RuntimeEnvironment.getApplication()).finishInflate()
        val ran = mutableListOf<String>()
        bar.onBack { ran += "back" }
        bar.onSubmit { ran += "submit" }
        bar.state = IAppbar.State(leftIcon = Icons.ARROW_LEFT, title = "录音取证", buttonRight = "提交", rightEnable = false)

        assertEquals("录音取证", bar.findViewById<TextView>(R.id.fl_app_bar_title).text.toString())
        assertFalse(bar.submitView.isEnabled)
        bar.setState(bar.apprState.copy(submitClickable = true))
        assertTrue(bar.submitView.isEnabled)
        bar.findViewById<View>(R.id.fl_app_bar_back).performClick()
        bar.submitView.performClick()
        assertEquals(listOf("back", "submit"), ran)
    }
}
