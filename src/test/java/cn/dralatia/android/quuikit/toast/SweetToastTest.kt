/*
 * Shows a toast through the showToast extension on the application and checks that its text
 * reaches both Robolectric's toast record and the tv_content view of the custom layout.
 */
package cn.dralatia.android.quuikit.toast

import android.widget.TextView
import cn.dralatia.android.quuikit.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SweetToastTest {

    @Test
    @Suppress("DEPRECATION")
    fun toastShowsItsText() {
        RuntimeEnvironment.getApplication().showToast("已保存")
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        val view = ShadowToast.getLatestToast().view!!
        assertEquals("已保存", view.findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
