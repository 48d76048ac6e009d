package cn.dralatia.android.quuikit.errormanager

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * Where an error or a dialog shows: its context and the fragment manager for dialogs.
 */
interface Source {
    val fragmentManager: FragmentManager
    val context: Context
}
