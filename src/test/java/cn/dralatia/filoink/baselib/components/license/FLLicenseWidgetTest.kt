/*
 * Builds an FLLicenseWidget with finishInflate and checks that its box toggles and reports each
 * state. It then has the licence link open a dialog with FLLicenseDelegate, whose WebView loads
 * the url extra, and closes that dialog. The widget only runs the onLicenseClick callback; opening
 * the dialog is done by the test.
 */
package cn.dralatia.filoink.baselib.components.license

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.webview.QuWebViewContainer
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.dialog.FLLicenseDelegate
import cn.dralatia.filoink.baselib.components.finishInflate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FLLicenseWidgetTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun theBoxTogglesAndTheLinkOpensTheLicenceDialog() {
        val widget = FLLicenseWidget(activity).finishInflate()
        val checked = mutableListOf<Boolean>()
        widget.onStateChange { checked += it.checked }
        // The listener is registered before setState, so the initial unchecked state is recorded
        // too.
        widget.setState(ILicense.State())
        val box = widget.findViewById<TextView>(R.id.btn_check)
        box.performClick()
        assertEquals(Icons.CHECKED, box.text.toString())
        box.performClick()
        // Trace: false from setState, true from the first click, false from the second.
        assertEquals(listOf(false, true, false), checked)

        widget.onLicenseClick {
            QuDialogFragment.Builder(activity.supportFragmentManager)
                .addDelegate(FLLicenseDelegate())
                .putExtras("url", "http://127.0.0.1/licence")
                .create()
                .show()
        }
        val link = widget.findViewById<TextView>(R.id.tv_license)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.last() as QuDialogFragment
        // The WebView is the container's first child.
        val page = dialog.requireDialog().findViewById<QuWebViewContainer>(R.id.webview_container).getChildAt(0)
        assertEquals("http://127.0.0.1/licence", shadowOf(page as WebView).lastLoadedUrl)

        dialog.requireDialog().findViewById<View>(R.id.btn_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }
}
