package cn.dralatia.filoink.account_module.auth.bankNamePicker

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.auth.bankNamePicker.vo.BankSearchItemVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchBody
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class BankNamePickerVM(state: BankNamePickerState) : BaseViewModel<BankNamePickerState>(state) {
    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /**
     * it() is null until the request succeeds, so the previous results stay on screen while
     * loading and after a failure. A reply for a text no longer in the field is dropped.
     */
    fun onSearchChange(content: String) {
        setState { copy(searchContent = content) }
        // A blank query empties the list without calling the API.
        if (content.isBlank()) {
            setState { copy(searchResult = emptyList()) }
            return
        }

        // Only entries that name a sub-branch are offered for selection
        authApi.searchBankByName(BankSearchBody(content))
            .subscribeOnIO()
            .map { it.list.orEmpty().filter { item -> !item.subbranch.isNullOrEmpty() } }
            .map { list ->
                list.map { BankSearchItemVO(it) }
            }
            .execute { if (searchContent != content) this else copy(searchResult = it() ?: searchResult) }
    }
}
