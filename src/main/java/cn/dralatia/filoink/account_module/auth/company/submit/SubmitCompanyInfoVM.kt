/*
 * Drives a company-information form: it loads a list of form items, updates them as the user types
 * or picks values, and turns the filled items into one request map for submission. Every edit goes
 * through setState, and the subscription set up at construction re-derives the submit button's
 * enabled flag after each state change, so the flag follows the list without any call from the
 * edit methods.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import android.util.Log

import cn.dralatia.android.mvvmlite.replaceIf
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.stringify
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.IFormItem
import cn.dralatia.filoink.account_module.auth.company.submit.vo.InputVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.constants.LegalNationality

class SubmitCompanyInfoVM(state: SubmitCompanyInfoState) :
    BaseViewModel<SubmitCompanyInfoState>(state) {

    private val repo = SubmitCompanyInfoRepo()

    init {
        logStateChanges()
        // Runs handleSubmitBtnStatus on each emitted state, including the setState it issues
        // itself.
        subscribe(::handleSubmitBtnStatus)
    }

    fun initData(needOrgInfo: Boolean) {
        val observable = if (needOrgInfo) repo.getOrgInfo() else repo.getEmptyList()

        execute(observable.subscribeOnIO()) {
            // While the call is loading or after it fails, `it()` yields null, so the list becomes
            // empty rather than keeping stale items.
            copy(dataList = it() ?: listOf())
        }
    }

    fun submit() {
        withState {
            val map = HashMap<String, Any>()
            // Items that are not IFormItem, or whose fieldValue is null, add nothing to the
            // request.
            it.dataList.forEach { vo: ItemVO ->
                if (vo is IFormItem) {
                    vo.fieldValue?.let {
                        // bank info is flattened into the request parameters
                        if (vo.fieldName == "BankInfo") {
                            // The bank selection holds a map, and its entries become top-level
                            // keys, so a bank key equal to another item's fieldName is overwritten
                            // by whichever item comes later.
                            map.putAll(it as HashMap<String, Any>)
                        } else {
                            map[vo.fieldName] = vo.fieldValue!!
                        }
                    }
                }
            }

            Log.d("submit", map.stringify().toString())

            // The request outcome is stored in `submit` for the view to observe.
            execute(repo.submit(map)) {
                copy(submit = it)
            }
        }
    }

    fun handleInput(fieldName: String, inputContent: String) {
        val time = System.currentTimeMillis()

        // The mapper changes the existing InputVO in place instead of copying it, so dataChangeTime
        // is what makes each input a distinct state.
        setState {
            copy(
                dataList = replaceIf(dataList,
                    predicate = { vo -> vo is InputVO && vo.formItemName == fieldName },
                    mapper = { vo ->
                        (vo as InputVO).apply { inputText = inputContent }
                    }),
                dataChangeTime = time
            )
        }

    }

    private fun handleSubmitBtnStatus(state: SubmitCompanyInfoState) {
        if (state.dataList.isNotEmpty()) {
            // first form item that has not been filled in yet
            val result = state.dataList.firstOrNull {
                // Any empty IFormItem disables submit, whereas a list without form items enables
                // it.
                it is IFormItem && it.isEmpty()
            }

            setState {
                // With an empty list this is skipped, so submitEnable keeps its previous value.
                copy(submitEnable = result == null)
            }
        }
    }

    fun onSelectorChanged(fieldName: String, data: Any) {
        // Only these two field names are handled, and a data type that does not match is ignored.
        if (fieldName == "BankInfo" && data is BankSearchItem) {
            setState {
                copy(dataList = replaceIf(dataList,
                    predicate = { vo -> vo is SelectVO && vo.fieldName == fieldName },
                    mapper = { vo ->
                        (vo as SelectVO)
                            .run {
                                copy(
                                    // 默认显示支行
                                    content = data.subbranch ?: data.bank
                                )
                            }
                            .apply { originValue = data }
                    }))
            }
        }
        // The Int is a nationality code, and the item shows its description while the raw code is
        // kept as originValue.
        if (fieldName == "orgLegalNationality" && data is Int) {
            setState {
                copy(dataList = replaceIf(dataList,
                    predicate = { vo -> vo is SelectVO && vo.fieldName == fieldName },
                    mapper = { vo ->
                        (vo as SelectVO).copy(
                            content = LegalNationality.getNationalityByCode(data).desc
                        ).apply { originValue = data }
                    }))
            }
        }
    }
}
