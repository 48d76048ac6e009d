package cn.dralatia.filoink.account_module.auth.company.submit.vo

/**
 * What a form row sends: formData is the row itself.
 */
interface IFormValue {
    fun getValue(formData: Any): Any?
}
