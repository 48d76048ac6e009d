package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

/**
 * The body of a QuDialogFragment: its view is created, held once and bound each time the dialog
 * builds its view.
 */
abstract class BaseDelegate {

    abstract fun onCreateView(inflater: LayoutInflater): View

    open fun onCreateHolder(holder: DialogHolder, dialogInterface: QuDialog) {}

    abstract fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog)

    open fun onViewDestroyed() {}
}
