/*
 * Shows each BankSearchItemVO in a SweetAdapter list as a row with one bank name and reports taps
 * through onItemClick. The adapter calls isForViewType to pick this delegate, onCreateView to
 * inflate the row, and then onBindHolder for each position.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.bankNamePicker.vo.BankSearchItemVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem

class BankSearchDelegate(val onItemClick: (bankItem: BankSearchItem) -> Unit) :
    BaseDelegate() {

    /**
     * Only BankSearchItemVO positions are claimed, so other ItemVO types in the same list are left
     * to other delegates.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is BankSearchItemVO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_auth_bank_search_item, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        val itemVO = items[position] as BankSearchItemVO
        with(holder) {
            setText(R.id.tvBankName, itemVO.bankName)
            // The listener is set again on every bind, so a recycled row reports the item now at
            // its position and passes on the underlying BankSearchItem, not the VO.
            containerView.setOnClickListener {
                onItemClick(itemVO.bankItem)
            }
        }
    }
}
