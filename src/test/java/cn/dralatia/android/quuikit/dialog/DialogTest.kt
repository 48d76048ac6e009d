/*
 * Checks the dialog builders on the activity. The confirm dialog shows its title, content and
 * default button texts, runs the listener of the tapped button, and closes. The progress dialog
 * stands show, hide and dismiss in any order and repeated. The bottom sheet reports the item that
 * was picked and closes. The helpers read and tap views inside the fragment's dialog, idling the
 * looper so pending fragment transactions finish.
 */
package cn.dralatia.android.quuikit.dialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * requireDialog throws when the dialog does not exist yet, so this helper is only used after
     * show followed by idle.
     */
    private fun QuDialogFragment.text(id: Int) =
        requireDialog().findViewById<TextView>(id).text.toString()

    private fun QuDialogFragment.click(id: Int) {
        requireDialog().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun confirmDialogShowsItsTextsAndRunsTheTappedButtonsListener() {
        val tapped = mutableListOf<String>()
        // Builds a new dialog on each call, so the second call can test the negative button on a
        // dialog that is still open.
        fun confirm() = activity.createCommonDialog(
            "标题", "内容",
            onNegativeListener = { tapped += "negative" },
            onPositiveListener = { tapped += "positive" }
        ).apply { show(); idle() }

        val first = confirm()
        // Only a title and a content are passed, so the two button texts are the defaults.
        assertEquals(listOf("标题", "内容", "取消", "确定"),
            listOf(R.id.tv_title, R.id.tv_content, R.id.btn_negative, R.id.btn_positive).map { first.text(it) })
        first.click(R.id.btn_positive)
        assertEquals(listOf("positive"), tapped)
        // Tapping a button also removes the dialog fragment.
        assertFalse(first.isAdded)

        confirm().click(R.id.btn_negative)
        assertEquals(listOf("positive", "negative"), tapped)
    }

    @Test
    fun progressDialogShowsAndHidesWhateverTheOrderOfCalls() {
        val progress = activity.createProgressDialog("加载中")
        // hide and dismiss before any show must not fail, and a hide that follows show before the
        // looper is idled still leaves the dialog hidden.
        progress.hide()
        progress.dismiss()
        progress.show()
        progress.hide()
        idle()
        assertFalse(progress.requireDialog().isShowing)

        progress.show()
        // A second show in a row is expected to leave a single dialog showing.
        progress.show()
        idle()
        assertTrue(progress.requireDialog().isShowing)
        assertEquals("加载中", progress.text(R.id.tv_title))

        progress.hide()
        // hide takes effect at once, without idling the looper.
        assertFalse(progress.requireDialog().isShowing)
        progress.dismiss()
        // Dismissing twice must not fail.
        progress.dismiss()
        idle()
        assertFalse(progress.isAdded)
    }

    @Test
    fun bottomSheetReportsTheTappedItem() {
        var picked: ListItemDelegate.State? = null
        val sheet = activity.createBottomSheetDialog(listOf("拍照", "相册")) { picked = it }
        sheet.show()
        idle()
        // Taps the second row of the sheet's list.
        sheet.requireDialog().findViewById<ViewGroup>(R.id.rcv_list).getChildAt(1).performClick()
        idle()
        assertEquals("相册", picked?.title)
        assertFalse(sheet.isAdded)
    }
}
