/*
 * Renders evidence tabs: each tab view is inflated from the evidence_tab layout, and on bind its
 * TabVO is cast to State so the title fills tv_title.
 */
package cn.dralatia.filoink.evis_module.evis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.tablayout.BaseDelegate
import cn.dralatia.android.quuikit.tablayout.TabLayoutAdapter
import cn.dralatia.android.quuikit.tablayout.TabVO
import cn.dralatia.filoink.evis_module.R

class TabDelegate : BaseDelegate() {
    data class State(val title: String) : TabVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: TabVO): View
    {
        // Passing false returns the inflated view itself, using parent only for layout params.
        return inflater.inflate(R.layout.evidence_tab, parent, false)
    }

    override fun onBindHolder(holder: TabLayoutAdapter.VH, data: TabVO)
    {
        // Items bound here must be State, or the cast throws.
        holder.bind(
            { data as State },
            { item: State ->
                setText(
                    R.id.tv_title,
                    item.title
                )
            }
        )
    }
}
