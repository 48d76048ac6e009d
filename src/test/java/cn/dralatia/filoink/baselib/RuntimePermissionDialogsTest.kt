/*
 * Invokes RuntimeRationale and RuntimeDenied directly on a Source wrapping a bare
 * FragmentActivity. Each shows a QuDialogFragment, and tap answers it with one button. calls
 * records which callback ran, so the buttons must be pressed in the order of the expected list.
 */
package cn.dralatia.filoink.baselib

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.qupermission.RequestExecutor
import cn.dralatia.android.qupermission.Source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RuntimePermissionDialogsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun tap(button: Int) {
        // Idles before, so the dialog's fragment transaction is committed, and after, so the
        // click's effects have run.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<QuDialogFragment>().last()
        dialog.requireDialog().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rationaleCancelsOrExecutesTheRequest() {
        val executor = object : RequestExecutor {
            override fun execute() { calls += "execute" }
            override fun cancel() { calls += "cancel" }
        }
        // The same executor serves both rationale dialogs: the negative button cancels the request
        // and the positive one executes it.
        RuntimeRationale()(Source(activity), listOf(ACCESS_FINE_LOCATION), executor)
        tap(R.id.btn_negative)
        RuntimeRationale()(Source(activity), listOf(ACCESS_FINE_LOCATION), executor)
        tap(R.id.btn_positive)
        assertEquals(listOf("cancel", "execute"), calls)
    }

    @Test
    fun deniedForGoodOpensTheSettingsOrClosesTheScreen() {
        val denied = RuntimeDenied({ calls += "denied" }, { calls += "resume" }, { calls += "settings" })
        denied(Source(activity), listOf(ACCESS_FINE_LOCATION))
        tap(R.id.btn_positive)
        val settings = shadowOf(activity).nextStartedActivityForResult
        // Leaving settings with RESULT_CANCELED and no data still runs the resume callback, after
        // the settings one.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("settings", "resume"), calls)

        denied(Source(activity), listOf(ACCESS_FINE_LOCATION))
        tap(R.id.btn_negative)
        // The negative button on the denied dialog finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
