package cn.dralatia.filoink.account_module.auth.company.submit.vo

/**
 * A form row with a field name, a nullable value and an emptiness check.
 */
interface IFormItem {
    fun getFieldName(): String
    fun getFieldValue():Any?
    fun isEmpty(): Boolean
}

/**
 * The property form that screens use.
 */
val IFormItem.fieldName: String get() = getFieldName()
val IFormItem.fieldValue: Any? get() = getFieldValue()
