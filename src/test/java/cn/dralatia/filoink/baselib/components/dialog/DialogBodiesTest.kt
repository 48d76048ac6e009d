package cn.dralatia.filoink.baselib.components.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.filoink.baselib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogBodiesTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val tapped = mutableListOf<String>()

    private fun show(delegate: BaseDelegate, build: QuDialogFragment.Builder.() -> Unit) =
        QuDialogFragment.Builder(activity.supportFragmentManager)
            .setTitle("申请公证")
            .setNegativeListener("取消") { tapped += "negative" }
            .setPositiveListener("确定") { tapped += "positive" }
            .apply(build)
            .addDelegate(delegate)
            .create()
            .also { it.show(); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun QuDialogFragment.click(id: Int) {
        requireDialog().findViewById<View>(id).performClick()
        idle()
        assertFalse(isAdded)
    }

    @Test
    fun notariseDialogShowsTheProviderAndRunsItsButtons() {
        val extras: QuDialogFragment.Builder.() -> Unit = {
            putExtras("provider_icon", android.R.drawable.ic_dialog_info)
            putExtras("provider_name", "公证处")
            putExtras("price", "¥10.00")
        }
        val first = show(FLNotarizeDelegate(), extras)
        assertEquals(listOf("公证处", "¥10.00", "取消", "确认"),
            listOf(R.id.tv_provider_name, R.id.tv_price, R.id.btn_negative, R.id.btn_positive)
                .map { first.requireDialog().findViewById<TextView>(it).text.toString() })
        first.click(R.id.btn_positive)
        show(FLNotarizeDelegate(), extras).click(R.id.btn_negative)
        assertEquals(listOf("positive", "negative"), tapped)
    }

    @Test
    fun confirmDialogRunsItsOneButton() {
        show(FLConfirmDelegate()) { setMessage("您正处于实名认证中") }.click(R.id.btn_positive)
        assertEquals(listOf("positive"), tapped)
    }
}
