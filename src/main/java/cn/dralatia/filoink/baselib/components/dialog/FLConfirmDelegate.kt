package cn.dralatia.filoink.baselib.components.dialog

import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.AlertDelegate
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate

/**
 * One-button dialog body: title, message and the positive button, which runs its listener, if
 * any, and closes the dialog. Drawn with the kit's alert layout.
 */
class FLConfirmDelegate : BaseDelegate() {

    private val alert = AlertDelegate()

    override fun onCreateView(inflater: LayoutInflater): View = alert.onCreateView(inflater)

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) =
        alert.onBindHolder(holder, params, dialog)
}
