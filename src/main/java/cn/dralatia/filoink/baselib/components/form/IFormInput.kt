/*
 * Contract for form input widgets: a screen pushes a State to set the title, hint, content,
 * divider and editability, and it registers a callback for the text the user enters.
 */
package cn.dralatia.filoink.baselib.components.form

interface IFormInput {

    fun contentChanged(block: (String) -> Unit)

    fun setState(state: State)

    /**
     * In the secondary constructor, disabled becomes showDivider and errorState becomes editable.
     * For example, State(label = "Name", canClick = false) gives title "Name", showDivider false
     * and editable true.
     */
    data class State(
        val title: String = "",
        val hint: String? = "",
        val content: String? = "",
        val showDivider: Boolean = true,
        val editable: Boolean = true
    ) {
        /**
         * The other names screens give the same fields; a call naming none of them takes the
         * constructor above.
         */
        constructor(
            label: String = "", placeholder: String? = "", hintText: String? = placeholder, value: String? = "",
            textContent: String? = value, canClick: Boolean = true, enable: Boolean = canClick, gray: Boolean = enable,
            disabled: Boolean = gray, disable: Boolean = true, required: Boolean = disable, enabled: Boolean = required,
            errorState: Boolean = enabled, title: String = label, hint: String? = hintText, content: String? = textContent
        ) : this(title, hint, content, disabled, errorState)
    }

}
