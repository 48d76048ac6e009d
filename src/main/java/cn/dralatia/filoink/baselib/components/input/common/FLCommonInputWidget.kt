/*
 * Shows a label and an editable field driven by a State: setState replaces the state, and its
 * observable delegate re-renders the label, placeholder, input type and text. Typing sends the
 * current state, copied with the new text, to the block given to stateChanged. curState itself is
 * not updated by typing, so the owner keeps the text by passing it back through setState.
 */
package cn.dralatia.filoink.baselib.components.input.common

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

import com.jakewharton.rxbinding3.widget.textChanges

import kotlin.properties.Delegates

/**
 * A labelled one-line field; each change of the text goes to stateChanged as the state's content.
 */
class FLCommonInputWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ICommonInput {

    private var onStateChanged: ((ICommonInput.State) -> Unit)? = null
    private var curState by Delegates.observable(ICommonInput.State()) { _, _, _ -> render() }

    init {
        inflate(context, R.layout.component_fl_input, this)
        // skipInitialValue drops the text present at subscription. Later edits reach a block only
        // once stateChanged has set one.
        findViewById<EditText>(R.id.et_content).textChanges().skipInitialValue()
            .subscribe { onStateChanged?.invoke(curState.copy(content = it.toString())) }
    }

    override fun setState(state: ICommonInput.State) {
        curState = state
    }

    override fun stateChanged(block: (ICommonInput.State) -> Unit) {
        onStateChanged = block
    }

    private fun render() {
        findViewById<TextView>(R.id.tv_hint).text = curState.hint
        findViewById<EditText>(R.id.et_content).apply {
            hint = curState.placeholder
            inputType = curState.inputType
            setText(curState.content)
        }
    }
}
