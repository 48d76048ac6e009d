/*
 * Holds the MvRx screen state for the company submit form: the chosen nationality code, the form
 * items, the async submit result, whether submitting is enabled, and a data-change timestamp.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.IFormItem
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.constants.LegalNationality
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class SubmitCompanyInfoState(
        val nationalityCode: Int = LegalNationality.CHINA.code,// 选中的国家code码
        val dataList: List<ItemVO> = listOf(),
        val submit: Async<Unit> = Uninitialized,
        val submitEnable: Boolean = false,
        val dataChangeTime: Long = -1
) : MvRxState {

    //是否初始状态 国籍不用判断为空
    fun isAllEmpty(): Boolean {
        // The nationality select and any item that is not an IFormItem, such as the section
        // header, count as empty. An empty dataList therefore returns true.
        return dataList.all {
            (it is SelectVO && it.fieldName == "orgLegalNationality") || it !is IFormItem ||
                    it.isEmpty()
        }
    }

}
