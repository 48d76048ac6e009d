/*
 * Holds one text field of the company form. formItemName keys the field, state configures the
 * Input view, and inputText stores what was typed. fieldValue comes from formValue, which by
 * default returns inputText, so a different IFormValue changes the reported value without touching
 * the stored text.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.account_module.auth.component.Input

data class InputVO(
    val formItemName: String,
    val state: Input.State,
    val formValue: IFormValue = object : IFormValue {
        /**
         * The cast only holds when passed the owning InputVO, as fieldValue does.
         */
        override fun getValue(formData: Any): Any? {
            return (formData as InputVO).inputText
        }

    }): ItemVO,IFormItem {
    // 判空校验器，不为空时代替默认判空
    private var emptyChecker:IFormItem ?= null
    var inputText: String ?= null

    override val fieldName: String
        get() {
            return this.formItemName
        }

    override val fieldValue: Any?
        get() {
            return formValue.getValue(this)
        }

    override fun isEmpty(): Boolean {
        return if (emptyChecker !=null) emptyChecker!!.isEmpty()
        else inputText.isNullOrEmpty()
    }

    // Data class equality compares constructor properties only, so inputText has no effect on
    // these checks.
    override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem

    override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem
}
