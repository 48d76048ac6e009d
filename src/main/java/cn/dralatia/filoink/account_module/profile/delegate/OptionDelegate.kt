/*
 * Renders an icon-and-title row for each OptionDelegate.State in a SweetAdapter list and passes
 * the tapped State to the constructor callback. The adapter selects this delegate through
 * isForViewType, inflates the layout, then binds the item.
 */
package cn.dralatia.filoink.account_module.profile.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.R

class OptionDelegate(private val onItemClick: (State) -> Unit) : BaseDelegate() {

    data class State(val icon: Int, val title: String, val path: String) : ItemVO {

        /**
         * Identity and content both use full data-class equality over icon, title and path, so the
         * two checks always agree.
         */
        override fun areItemsTheSame(oldItem: ItemVO) = this == oldItem

        override fun areContentsTheSame(oldItem: ItemVO) = this == oldItem
    }

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_profile_option, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
        with(holder) {
            bind({ items[position] as State }) { data ->
                setImageResource(R.id.iv_icon, data.icon)
                setText(R.id.tv_title, data.title)
                // Re-set on each bind, replacing the previous listener, so a recycled row reports
                // the State it now shows.
                containerView.setOnClickListener { onItemClick(data) }
            }
        }
}
