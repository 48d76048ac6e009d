/*
 * Fills a notarize confirmation dialog from its params: title, provider logo, provider name and
 * price. It also sets up cancel and confirm buttons whose listeners each get both the dialog and
 * the params.
 */
package cn.dralatia.filoink.baselib.components.dialog

import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.filoink.baselib.R

class FLNotarizeDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_delegate_fl_notarize, null)
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.setText(R.id.tv_title, params.parse<CharSequence>("extras_title"))
        holder.setImageResource(
            R.id.iv_provider_logo,
            params.parse<Number>("provider_icon").toInt()
        )
        holder.setText(R.id.tv_provider_name, params.parse<CharSequence>("provider_name"))
        holder.setText(R.id.tv_price, params.parse<CharSequence>("price"))
        // The button labels are fixed Chinese text (cancel, confirm) set here, not taken from the
        // params.
        holder.setText(R.id.btn_negative, "取消")
        holder.getView<View>(R.id.btn_negative).setOnClickListener(
            FLNotarizeCancelListener(
                dialog,
                params
            )
        )
        holder.setText(R.id.btn_positive, "确认")
        holder.getView<View>(R.id.btn_positive).setOnClickListener(
            FLNotarizeConfirmListener(
                dialog,
                params
            )
        )
    }

}
