/*
 * Checks a runtime camera permission request: when the user refuses, the denied callback gets the
 * refused permissions, and once the permission is held, granted is called. Robolectric's activity
 * shadow records the permission dialog's request, so the test answers that request by hand.
 */
package cn.dralatia.android.qupermission

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    @Test
    fun `a refused request reports denied, a granted one granted`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val answers = ArrayList<Any>()
        val request = permission(activity).runtime().permission(listOf(CAMERA))
            .denied { _, denied -> answers.add(denied) }
            .granted { answers.add("granted") }

        request.start()
        // The recorded request gives the request code and permissions that are needed to feed a
        // result back into the activity.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                                            intArrayOf(PackageManager.PERMISSION_DENIED))
        // The permission is granted at the application level, so the second start is expected to
        // report granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        request.start()

        assertEquals(listOf(listOf(CAMERA), "granted"), answers)
    }
}
