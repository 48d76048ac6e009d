package cn.dralatia.android.quuikit.errormanager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Read when used, so it may be built before the fragment is attached.
 */
class FragmentSource(private val fragment: Fragment) : Source {
    override val fragmentManager: FragmentManager
        get() = fragment.childFragmentManager
    override val context: Context
        get() = fragment.requireContext()
}
