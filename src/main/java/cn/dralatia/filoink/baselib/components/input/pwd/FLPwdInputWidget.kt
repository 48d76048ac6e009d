/*
 * Works like the common input widget, but for a password. The input type is fixed to masked text
 * at inflation, and its State has no input type, so render sets only the label, placeholder and
 * text. Edits after subscribing go to the stateChanged block as the current state copied with the
 * new content.
 */
package cn.dralatia.filoink.baselib.components.input.pwd

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

import com.jakewharton.rxbinding3.widget.textChanges

import kotlin.properties.Delegates

/**
 * A labelled password field; each change of the text goes to stateChanged as the state's content.
 */
class FLPwdInputWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IPwdInput {

    private var onStateChanged: ((IPwdInput.State) -> Unit)? = null
    private var curState by Delegates.observable(IPwdInput.State()) { _, _, _ -> render() }

    init {
        inflate(context, R.layout.component_fl_input, this)
        findViewById<EditText>(R.id.et_content).apply {
            // Set once here and never touched by render, so the field stays masked whatever state
            // is given.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            textChanges().skipInitialValue().subscribe { onStateChanged?.invoke(curState.copy(content = it.toString())) }
        }
    }

    override fun setState(state: IPwdInput.State) {
        curState = state
    }

    override fun stateChanged(block: (IPwdInput.State) -> Unit) {
        onStateChanged = block
    }

    private fun render() {
        findViewById<TextView>(R.id.tv_hint).text = curState.hint
        findViewById<EditText>(R.id.et_content).hint = curState.placeholder
        findViewById<EditText>(R.id.et_content).setText(curState.content)
    }
}
