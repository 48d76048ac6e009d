/*
 * Supplies a dialog body that shows only Params.title in tv_title. Message, buttons and listeners
 * are not bound, so closing this dialog is left to the caller through dismiss() or hide().
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

/**
 * A spinner over the title.
 */
class LoadingDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_delegate_loading, null)

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.setText(R.id.tv_title, params.title)
    }
}
