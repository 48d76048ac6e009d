package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.dralatia.android.quuikit.R

/**
 * One row of a bottom-sheet menu: its title, and a tap reports the row.
 */
class ListItemDelegate(private val onItemClick: (State) -> Unit) {

    data class State(val title: String)

    fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, state: State): View =
        inflater.inflate(R.layout.dialog_delegate_listitem, parent, false).apply {
            findViewById<TextView>(R.id.tv_title).text = state.title
            setOnClickListener { onItemClick(state) }
        }
}
