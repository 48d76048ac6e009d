/*
 * Renders one category row in a list adapter. The delegate claims State items, inflates a row
 * layout and fills in the title, the category's icon and name, and a right arrow. The click
 * callback given to the constructor receives the bound State. isEnabled switches the row's
 * container on or off.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType

class TypeDelegate(
    private val onItemClick: (State) -> Unit
) : BaseDelegate() {

    data class State(
        val id: String,
        val title: String,
        val type: CategoryType,
        val content: String? = null,
        val resources: String? = null,
        val thumbnail: String? = null,
        val size: String? = null,
        val isEnabled: Boolean = true,
    ) : ItemVO

    /**
     * Claims a position only when the item at that index is a State instance.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.evidence_detail_delegate_type, parent, false)


    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast relies on isForViewType having accepted this position; any other item type
        // would throw ClassCastException here.
        holder.bind<State>({ items[position] as State }) { data ->
            setText(R.id.tv_title, data.title)
            setImageResource(R.id.iv_image, data.type.icon)
            setText(R.id.tv_type, data.type.title)
            getView<QuIconView>(R.id.icon_arrow).icon(Icons.ARROW_RIGHT)
            // The listener is set on every bind, so a recycled row reports its current item rather
            // than an earlier one.
            containerView.setOnClickListener { onItemClick(data) }
            // A disabled view does not perform clicks, so the listener above stays silent for
            // disabled rows.
            containerView.isEnabled=data.isEnabled
        }
    }
}
