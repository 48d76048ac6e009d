/*
 * Draws one tappable Evis entry inside a QuFlexLayout. Items of type State get the item layout,
 * and binding sets their title and icon. A click on the whole view passes that State to the
 * callback supplied by the owning EvisDelegate.
 */
package cn.dralatia.filoink.evis_module.homepage.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.flex.BaseDelegate
import cn.dralatia.android.quuikit.flex.FlexLayoutAdapter
import cn.dralatia.android.quuikit.flex.ItemVO
import cn.dralatia.filoink.evis_module.R

class EvisItem(private val onItemClick: (EvisItem.State) -> Unit) : BaseDelegate() {
    override fun isForViewType(item: ItemVO): Boolean {
        return item is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: ItemVO): View {
        return inflater.inflate(R.layout.delegate_homepage_evis_item, parent, false)
    }

    override fun onBindHolder(holder: FlexLayoutAdapter.VH, data: ItemVO) {
        holder.bind({ data as State }) { item: State ->
            setText(R.id.tv_title, item.title)
            setImageResource(R.id.iv_image, item.icon)
            // setOnClickListener replaces any earlier listener on each bind, so a reused view
            // reports the State it shows now.
            containerView.setOnClickListener {
                onItemClick(item)
            }
        }
    }

    data class State(
        val title: String,
        val icon: Int,
        val path: String,
        val type: Int
    ) : ItemVO
}
