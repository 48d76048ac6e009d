package cn.dralatia.filoink.baselib.components.input.common

import android.text.InputType

interface ICommonInput {

    fun setState(state: State)

    fun stateChanged(block: (State) -> Unit)

    /**
     * hint is the label before the field, placeholder the field's own hint, content the text.
     */
    data class State(
        val hint: String = "",
        val placeholder: String = "",
        val content: String = "",
        val inputType: Int = InputType.TYPE_CLASS_TEXT
    )
}
