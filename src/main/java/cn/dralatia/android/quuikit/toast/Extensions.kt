/*
 * Shows a short toast with the standard view; null text shows as empty.
 */
package cn.dralatia.android.quuikit.toast

import android.content.Context
import androidx.fragment.app.Fragment

fun Context.showToast(text: CharSequence?) = SweetToast.Builder(this)
    .addDelegate(StandardDelegate())
    .setText(text ?: "")
    .create()
    .show()

fun Fragment.showToast(text: CharSequence?) = requireContext().showToast(text)
