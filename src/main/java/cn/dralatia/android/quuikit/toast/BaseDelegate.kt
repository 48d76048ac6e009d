package cn.dralatia.android.quuikit.toast

import android.view.LayoutInflater
import android.view.View

/**
 * The view of a SweetToast, showing its text.
 */
abstract class BaseDelegate {
    abstract fun onCreateView(inflater: LayoutInflater, text: CharSequence): View
}
