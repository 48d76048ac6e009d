/*
 * Describes an app bar driven by one immutable State plus back and submit callbacks. Screens build
 * a State with whichever field names they use, then copy it to change only the submit button's
 * enabled flag.
 */
package cn.dralatia.filoink.baselib.components.appbar

interface IAppbar {

    fun setState(state: State)

    fun onBack(block: () -> Unit)

    fun onSubmit(block: () -> Unit)

    data class State(
        val startIcon: String? = null,
        val title: String = "",
        val submit: String = "",
        val submitEnabled: Boolean = true,
        val submitEnableTextColor: Int? = null,
        val submitDisableTextColor: Int? = null
    ) {
        /**
         * The other names screens give the same fields; a call naming none of them takes the
         * constructor above.
         */
        constructor(
            leading: String? = null, headline: String = "", actions: String = "", enabled: Boolean = true,
            leftIcon: String? = leading, icon: String? = leftIcon, backIcon: String? = icon, left: String? = backIcon,
            text: String = headline, title: String = text,
            buttonRight: String = actions, submitText: String = buttonRight, deleteIcon: String = submitText,
            desc: String = deleteIcon, rightEnable: Boolean = enabled, submitEnable: Boolean = rightEnable,
            deleteIsVisible: Boolean = submitEnable, submitEnabled: Boolean = deleteIsVisible,
            submitTextColor: Int? = null, submitTextUnClickableColor: Int? = null
        ) : this(left, title, desc, submitEnabled, submitTextColor, submitTextUnClickableColor)

        // Lets callers pass either name for the flag. submitClickable wins; it defaults to
        // submitEnable, which defaults to the current value. Example: copy(submitEnable = false)
        // gives submitEnabled false, while copy(submitEnabled = x) reaches the generated copy.
        fun copy(submitEnable: Boolean = submitEnabled, submitClickable: Boolean = submitEnable) =
            copy(submitEnabled = submitClickable)
    }
}
