/*
 * Holds one picker-style form row. The title, content and placeholder are what the Selector shows,
 * while originValue stores the chosen raw value. fieldValue goes through formValue, which by
 * default returns originValue, and the row counts as empty while originValue is null.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

data class SelectVO(
    val formItemName: String,
    val title: String,
    val content: String?,
    val placeholder: String? = null,
    val formValue: IFormValue = object : IFormValue {
        override fun getValue(formData: Any): Any? {
            return (formData as SelectVO).originValue
        }
    }): ItemVO, IFormItem {
    var originValue: Any ?= null
    // 判空校验器，不为空时代替默认判空
    var emptyChecker: IFormItem ?= null
    override val fieldName: String get() = this.formItemName
    override val fieldValue: Any? get() = formValue.getValue(this)

    override fun isEmpty(): Boolean {
        return if (emptyChecker != null) emptyChecker!!.isEmpty()
        else originValue == null
    }

    // Equality skips originValue and emptyChecker, since neither one is a constructor property.
    override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem

    override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem
}
