/*
 * Shows a fixed section block from view_submit_company_info_section for SubmitSectionVO rows. The
 * layout is inflated with attachToRoot false so the adapter can attach it itself.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SubmitSectionVO

class SubmitSectionDelegate: BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is SubmitSectionVO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.view_submit_company_info_section,parent,false)
    }

    /**
     * Left empty because the row carries no data, so a reused view needs no reset.
     */
    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
    }

}
