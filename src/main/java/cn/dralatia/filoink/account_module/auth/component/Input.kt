/*
 * A titled text field. Its layout is inflated in init, and setState swaps in an immutable State
 * whose observable delegate re-renders every field. textChange bridges the edit text's RxBinding
 * change stream to one caller callback. Subscriptions sit in a CompositeDisposable that is cleared
 * on detach, so a caller must call textChange again after the view is reattached.
 */
package cn.dralatia.filoink.account_module.auth.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.filoink.account_module.R
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates

class Input : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attributeSet,
            defStyleAttr
    )

    data class State(
        val title: String,
        val hint: String,
        val text: String? = null,
        val showDivider: Boolean = true,
        val editable: Boolean = true
    )

    private var textChangeDisposable: Disposable? = null
    private var onTextChange: ((String) -> Unit)? = null

    /**
     * Each assignment calls render, even with an equal State. The initial value is never rendered
     * by itself, so the fields keep their layout defaults until the first setState.
     */
    private var _state: State by Delegates.observable(
        State(
            title = "",
            hint = "",
            text = null,
            showDivider = true,
            editable = true
        )
    ) { _, _, _ ->
        render()
    }

    private val disposables = CompositeDisposable()

    init {
        inflate(context, R.layout.auth_input, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes every tracked subscription but keeps the container usable for later
        // textChange calls.
        disposables.clear()
    }

    fun setState(state: State) {
        _state = state
    }

    fun textChange(block: (String) -> Unit) {
        // Only one listener stays active, because the previous subscription is disposed before a
        // new one starts.
        textChangeDisposable?.dispose()
        textChangeDisposable = findViewById<AppCompatEditText>(R.id.et_input).textChanges()
            .map { it.toString() }
            .subscribe {
                onTextChange?.invoke(it)
            }.disposeOnClear()
        onTextChange = block
    }

    internal fun render() {
        findViewById<TextView>(R.id.tv_title).text = _state.title
        findViewById<AppCompatEditText>(R.id.et_input).hint = _state.hint
        // Every render rewrites the text from State, so a setState replaces what the user typed
        // and a null text clears the field. The change stream also fires for it.
        findViewById<AppCompatEditText>(R.id.et_input).setText(_state.text)
        // With editable false the field cannot take focus, which blocks typing while the text
        // stays visible.
        findViewById<AppCompatEditText>(R.id.et_input).isFocusable = _state.editable
        findViewById<View>(R.id.divider).ifShow { _state.showDivider }
    }

    private fun View.ifShow(predicate: () -> Boolean) {
        visibility = if (predicate()) View.VISIBLE else View.GONE
    }

    private fun Disposable.disposeOnClear(): Disposable {
        disposables.add(this)
        return this
    }

    fun getInputText(): String {
        return findViewById<AppCompatEditText>(R.id.et_input).text.toString()
    }
    fun getEditText() :EditText{
        return findViewById<AppCompatEditText>(R.id.et_input)
    }
    fun removeTextChangeListener() {
        textChangeDisposable?.dispose()
    }
}
