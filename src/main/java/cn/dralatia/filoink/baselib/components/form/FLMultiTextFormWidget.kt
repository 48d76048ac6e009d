/*
 * Multi-line text form field. setState stores a State whose observable setter re-renders the
 * title, hint, text and editability. Text changes flow through an RxBinding subscription made in
 * onFinishInflate, which refreshes the character counter and forwards the text to the callback
 * registered with contentChanged. Because render calls setText, every setState also reaches that
 * callback. The subscription is disposed when the view is detached from its window.
 */
package cn.dralatia.filoink.baselib.components.form

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.properties.Delegates

class FLMultiTextFormWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFormInput {

    private var onContentChanged: ((String) -> Unit)? = null
    private val disposables = CompositeDisposable()
    /**
     * The initial State is not rendered; only later assignments trigger render.
     */
    private var curState: IFormInput.State by Delegates.observable(
        IFormInput.State()
    ) { _, _, _ -> render() }

    init {
        inflate(context, R.layout.component_fl_form_multi_text, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val editText = findViewById<EditText>(R.id.et_content)
        // 设置输入长度
        editText.filters = arrayOf(InputFilter.LengthFilter(500))

        // textChanges emits the current text on subscribe, so the counter is filled right away.
        findViewById<EditText>(R.id.et_content)
            .textChanges()
            .map { it.toString() }
            .subscribe {
                internalContentChanged(it)
            }
            .disposeOnClear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    override fun setState(state: IFormInput.State) {
        curState = state
    }

    override fun contentChanged(block: (String) -> Unit) {
        onContentChanged = block
    }

    private fun Disposable.disposeOnClear(): Disposable {
        disposables.add(this)
        return this
    }

    private fun render() {
        findViewById<TextView>(R.id.tv_title).text = curState.title
        findViewById<EditText>(R.id.et_content).hint = curState.hint
        // A null content shows an empty field.
        findViewById<EditText>(R.id.et_content).setText(curState.content)
        findViewById<EditText>(R.id.et_content).isFocusable = curState.editable
        findViewById<EditText>(R.id.et_content).isFocusableInTouchMode = curState.editable
    }

    private fun internalContentChanged(content: String) {
        findViewById<TextView>(R.id.tv_txt_count).apply {
            text = String.format(resources.getString(R.string.multi_text_count), content.length)
        }
        onContentChanged?.invoke(content)
    }

}
