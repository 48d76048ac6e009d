/*
 * Checks that UITextView ties its alpha to its enabled state. Built from an attribute set that
 * says enabled is false, it has alpha 0.25, and setting it enabled brings alpha back to 1.
 */
package cn.dralatia.android.quuikit.button

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UITextViewTest {

    @Test
    fun aViewLaidOutDisabledIsTranslucentUntilEnabled() {
        // Builds the enabled = false attribute in code instead of inflating an XML layout.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build()
        val view = UITextView(RuntimeEnvironment.getApplication(), attrs)

        assertEquals(0.25F, view.alpha)
        view.isEnabled = true
        assertEquals(1F, view.alpha)
    }
}
