/*
 * MvRx state of the bank picker: search text and result rows, empty at start.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker

import cn.dralatia.filoink.account_module.auth.bankNamePicker.vo.BankSearchItemVO
import com.airbnb.mvrx.MvRxState

data class BankNamePickerState(
    val searchContent: String = "",
    val searchResult: List<BankSearchItemVO> = emptyList()
) : MvRxState
