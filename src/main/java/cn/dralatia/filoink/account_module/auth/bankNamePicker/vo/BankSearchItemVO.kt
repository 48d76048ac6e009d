/*
 * Wraps a BankSearchItem for list display and derives the text a row shows from its branch fields.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem

data class BankSearchItemVO(val bankItem: BankSearchItem) : ItemVO {
    // Sub-branch name if present, otherwise the bank name
    val bankName: String
        get() {
            // A whitespace-only sub-branch also falls back to bank, and a null bank gives an empty
            // string.
            return if (bankItem.subbranch.isNullOrBlank()) {
                bankItem.bank ?: ""
            } else bankItem.subbranch ?: ""
        }
}
