package cn.dralatia.filoink.baselib.components.form

interface IFormInput {

    fun contentChanged(block: (String) -> Unit)

    fun setState(state: State)

    /**
     * The defaults give an empty, editable field that shows its divider.
     */
    data class State(
        val title: String = "",
        val hint: String = "",
        val content: String = "",
        val showDivider: Boolean = true,
        val editable: Boolean = true
    )

}
