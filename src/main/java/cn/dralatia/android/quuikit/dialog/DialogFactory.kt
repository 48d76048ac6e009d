/*
 * Builds QuDialogFragment instances through a QuDialogFragment.Builder bound to the source's
 * fragment manager. Each method pairs one content delegate with the title, message, button
 * listeners, gravity, animation and dim level its dialog kind needs, then returns the created
 * fragment. The loading dialog uses no dim, while every other kind here uses 0.65. The bottom
 * sheet is anchored to the bottom with its own animation style and gets its items as
 * ListItemDelegate.State objects through the extras. createAlertDialog exists only on this class
 * and not on AbsDialogFactory.
 */
package cn.dralatia.android.quuikit.dialog

import android.view.Gravity
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.delegate.AlertDelegate
import cn.dralatia.android.quuikit.dialog.delegate.BottomSheetDelegate
import cn.dralatia.android.quuikit.dialog.delegate.CommonDelegate
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.dialog.delegate.LoadingDelegate
import cn.dralatia.android.quuikit.dialog.source.Source

class DialogFactory(source: Source) : AbsDialogFactory(source) {

    /**
     * A dim amount of 0 leaves the screen behind the loading indicator as it is; no message or
     * buttons are set.
     */
    override fun createProgressDialog(title: String): QuDialogFragment {
        return QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .addDelegate(LoadingDelegate())
            .setDimAmount(0f)
            .create()
    }

    override fun createCommonDialog(
        title: String,
        message: CharSequence,
        negativeText: String,
        onNegativeListener: ((QuDialog) -> Unit)?,
        positiveText: String,
        onPositiveListener: ((QuDialog) -> Unit)?,
    ): QuDialogFragment {
        // Sets both buttons; a null listener is passed on to the builder unchanged.
        return QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .setMessage(message)
            .setNegativeListener(negativeText, onNegativeListener)
            .setPositiveListener(positiveText, onPositiveListener)
            .setDimAmount(0.65f)
            .addDelegate(CommonDelegate())
            .create()
    }

    override fun createBottomSheetDialog(
        items: List<String>,
        onItemClick: (ListItemDelegate.State) -> Unit
    ): QuDialogFragment {
        // The click callback goes straight to BottomSheetDelegate, while the item labels travel
        // separately under the "items" extra key.
        return QuDialogFragment.Builder(source.fragmentManager)
            .setGravity(Gravity.BOTTOM)
            .addDelegate(BottomSheetDelegate(onItemClick))
            .setAnim(R.style.dialog_bottom_anim)
            .setDimAmount(0.65f)
            .putExtras("items", mapper(items))
            .create()
    }

    /**
     * Wraps each label in order; an empty list gives an empty list of states.
     */
    private fun mapper(items: List<String>): List<ListItemDelegate.State> {
        return items.map {
            ListItemDelegate.State(it)
        }.toList()
    }

    /**
     * Not an override, so callers that hold only the AbsDialogFactory type cannot reach it. It
     * differs from the common dialog by having a single positive button and using AlertDelegate.
     */
    fun createAlertDialog(
        title: String,
        message: CharSequence,
        positiveText: String,
        onPositiveListener: ((QuDialog) -> Unit)?,
    ): QuDialogFragment {
        return QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .setMessage(message)
            .setPositiveListener(positiveText, onPositiveListener)
            .setDimAmount(0.65f)
            .addDelegate(AlertDelegate())
            .create()
    }
}
