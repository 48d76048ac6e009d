/*
 * Builds the bottom-sheet body: it adds one row per ListItemDelegate.State in the items extra to
 * the rcv_list group. All rows share one ListItemDelegate, whose click callback reports the State
 * and then dismisses.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

/**
 * A menu of the "items" extra over a cancel button; a tap on an item reports it and closes the
 * dialog.
 */
class BottomSheetDelegate(private val onItemClick: (ListItemDelegate.State) -> Unit) :
    BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_delegate_bottomsheet, null)

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        val list = holder.getView<ViewGroup>(R.id.rcv_list)
        val item = ListItemDelegate {
            onItemClick(it)
            dialog.dismiss()
        }
        val inflater = LayoutInflater.from(holder.context())
        // The items extra must hold a List of ListItemDelegate.State, because parse casts it
        // unchecked.
        params.parse<List<ListItemDelegate.State>>("items").forEach {
            list.addView(item.onCreateView(inflater, list, it))
        }
        // Cancel closes the dialog without reporting any item.
        holder.getView<View>(R.id.btn_negative).setOnClickListener { dialog.dismiss() }
    }
}
