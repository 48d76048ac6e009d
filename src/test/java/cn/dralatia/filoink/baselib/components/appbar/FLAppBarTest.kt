/*
 * Puts an FLAppBar in a RecyclerView as the one item of an AppBarDelegate bound through the
 * sweetadapter helpers. It then checks the title, the submit button's enabled state, and the back
 * and submit callbacks.
 */
package cn.dralatia.filoink.baselib.components.appbar

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.delegates.AppBarDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FLAppBarTest {

    @Test
    fun showsItsTitleRunsBackAndSubmitAndSubmitFollowsItsEnabledState() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val ran = mutableListOf<String>()
        val list = RecyclerView(activity).also { activity.setContentView(it) }
        // The back action goes to the delegate, while submit is set on the bar once it exists.
        list.bind().add(AppBarDelegate { ran += "back" }).initialize()
        list.update(listOf(AppBarDelegate.State(
            IAppbar.State(leftIcon = Icons.ARROW_LEFT, title = "录音取证", buttonRight = "提交", rightEnable = false))))
        // Idling lets the list lay out and create the bar as child 0.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = list.getChildAt(0) as FLAppBar
        bar.onSubmit { ran += "submit" }

        assertEquals("录音取证", bar.findViewById<TextView>(R.id.fl_app_bar_title).text.toString())
        assertFalse(bar.submitView.isEnabled)
        // The list state's rightEnable = false disables submit, and the bar's own state then
        // enables it through submitClickable.
        bar.state = bar.state.copy(submitClickable = true)
        assertTrue(bar.submitView.isEnabled)
        bar.findViewById<View>(R.id.fl_app_bar_back).performClick()
        bar.submitView.performClick()
        assertEquals(listOf("back", "submit"), ran)
    }
}
