package cn.dralatia.filoink.baselib.components.input.pwd

interface IPwdInput {

    fun setState(state: State)

    fun stateChanged(block: (State) -> Unit)

    /**
     * hint is the label before the field, placeholder the field's own hint, content the password.
     */
    data class State(val hint: String = "", val placeholder: String = "", val content: String = "") {

        constructor(placeHolder: String) : this(placeholder = placeHolder)

        val value get() = content
    }
}
