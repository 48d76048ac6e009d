/*
 * Adapts a FragmentActivity to Source: the activity serves as the context, and its support
 * fragment manager serves for dialogs.
 */
package cn.dralatia.android.quuikit.errormanager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class ActivitySource(private val activity: FragmentActivity) : Source {
    override val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager
    override val context: Context
        get() = activity
}
