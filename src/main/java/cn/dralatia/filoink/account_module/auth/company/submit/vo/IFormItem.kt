/*
 * Contract for reading a form row's field name, value and emptiness.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.vo

interface IFormItem {
    val fieldName: String
    val fieldValue: Any?
    fun isEmpty(): Boolean
}
