/*
 * Supplies the single-button dialog body: it inflates its own layout and fills the title, content
 * and positive button from Params.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

/**
 * Title, message and one button, which runs its listener, if any, and closes the dialog.
 */
class AlertDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_delegate_alert, null)

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.setText(R.id.tv_title, params.title)
        holder.setText(R.id.tv_content, params.message)
        holder.setText(R.id.btn_positive, params.positiveText)
        // The listener runs before dismiss(), so it still sees the dialog open; with no positive
        // listener, the button only closes the dialog.
        holder.getView<View>(R.id.btn_positive).setOnClickListener {
            params.onPositiveListener?.invoke(dialog)
            dialog.dismiss()
        }
    }
}
