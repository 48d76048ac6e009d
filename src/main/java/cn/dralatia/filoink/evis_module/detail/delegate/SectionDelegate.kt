/*
 * Lets the sweet adapter show section headers. Items of type State are claimed by isForViewType,
 * inflated from the section layout, and bound by setting their name as the title.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.evis_module.R

/**
 * The header of a section of the detail.
 */
class SectionDelegate : BaseDelegate() {

    data class State(val name: String) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.evidence_detail_delegate_section, parent, false)

    /**
     * The cast relies on isForViewType having matched a State at this position. Payloads are
     * ignored, so a partial update rebinds the whole title.
     */
    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
        holder.bind({ items[position] as State }) { data -> setText(R.id.tv_title, data.name) }
}
