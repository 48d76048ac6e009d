/*
 * Shows a titled group of Evis entries as one list row. When a holder is created, the row's nested
 * QuFlexLayout is set up with an empty list and an EvisItem delegate. Each later bind sets the
 * title and pushes the group's items into that flex layout. The onItemClick callback given to this
 * delegate is handed to EvisItem, so taps on entries reach it.
 */
package cn.dralatia.filoink.evis_module.homepage.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.flex.QuFlexLayout
import cn.dralatia.android.quuikit.flex.bind
import cn.dralatia.android.quuikit.flex.update
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.evis_module.R

/**
 * Evis 列表组
 */
class EvisDelegate(private val onItemClick: (EvisItem.State) -> Unit) : BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_homepage_evis, parent, false)
    }

    /**
     * The flex layout starts empty here, and onBindHolder fills it through update, so update
     * depends on this setup having run.
     */
    override fun onCreateHolder(holder: SweetAdapter.VH, items: List<ItemVO>) {
        holder.getView<QuFlexLayout>(R.id.flex_list)
            .bind(emptyList()).addDelegate(EvisItem(onItemClick)).initialize()
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        holder.bind({ items[position] as State }) { data: State ->
            setText(R.id.tv_title, data.title)
            getView<QuFlexLayout>(R.id.flex_list).update(data.items)
        }
    }

    data class State(
        val title: String,
        val items: List<EvisItem.State>
    ) : ItemVO
}
