/*
 * A form row with a title and one edit field. setState stores the state through a property
 * delegate that is given the widget. render writes the title, hint, text, editability and divider
 * from that state, and every later edit of the text goes to the contentChanged callback.
 */
package cn.dralatia.filoink.baselib.components.form

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

import com.jakewharton.rxbinding3.widget.textChanges

/**
 * One form row: a title and a one-line field; each change of the text goes to contentChanged.
 */
class FLTextFormWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFormInput {

    private var onContentChanged: ((String) -> Unit)? = null
    private var curState by FLTextFormWidgetStateObserver(IFormInput.State(), this)

    init {
        inflate(context, R.layout.component_fl_form_text, this)
        // skipInitialValue drops the text present at subscription, so only later changes reach the
        // callback.
        findViewById<EditText>(R.id.et_content).textChanges().skipInitialValue()
            .subscribe { onContentChanged?.invoke(it.toString()) }
    }

    override fun setState(state: IFormInput.State) {
        curState = state
    }

    override fun contentChanged(block: (String) -> Unit) {
        onContentChanged = block
    }

    internal fun render() {
        findViewById<TextView>(R.id.tv_title).text = curState.title
        findViewById<EditText>(R.id.et_content).hint = curState.hint
        // setText also fires textChanges, so a render reaches contentChanged as if the text had
        // been typed.
        findViewById<EditText>(R.id.et_content).setText(curState.content)
        // With editable false both focus flags are off, so the field shows its text but cannot be
        // typed into.
        findViewById<EditText>(R.id.et_content).isFocusable = curState.editable
        findViewById<EditText>(R.id.et_content).isFocusableInTouchMode = curState.editable
        findViewById<View>(R.id.divider).visibility = if (curState.showDivider) VISIBLE else INVISIBLE
    }
}
