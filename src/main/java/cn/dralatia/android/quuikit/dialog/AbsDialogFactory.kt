/*
 * Base for factories that build QuDialogFragments: one from a title alone, one with a title,
 * message and negative and positive buttons, and a bottom sheet of string items that reports the
 * tapped one. Subclasses get the Source, which holds the fragment manager and context.
 */
package cn.dralatia.android.quuikit.dialog

import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.dialog.source.Source

abstract class AbsDialogFactory(protected val source: Source) {

    abstract fun createProgressDialog(title: String): QuDialogFragment

    abstract fun createCommonDialog(
        title: String,
        message: CharSequence,
        negativeText: String,
        onNegativeListener: ((QuDialog) -> Unit)?,
        positiveText: String,
        onPositiveListener: ((QuDialog) -> Unit)?,
    ): QuDialogFragment

    abstract fun createBottomSheetDialog(
        items: List<String>,
        onItemClick: (ListItemDelegate.State) -> Unit
    ): QuDialogFragment
}
