/*
 * A title bar view that inflates its own layout and redraws its back icon, title and submit button
 * from an IAppbar.State. Every assignment of the state, through setState or the state property,
 * passes an observable delegate that calls render, so callers change the bar by replacing the
 * whole state. Back and submit clicks are forwarded to callbacks that are registered through
 * onBack and onSubmit.
 */
package cn.dralatia.filoink.baselib.components.appbar

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.button.UITextView
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.filoink.baselib.R
import kotlin.properties.Delegates

class FLAppBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr),
    IAppbar {

    private var onBack: (() -> Unit)? = null
    private var onSubmit: (() -> Unit)? = null

    /**
     * The observer runs on every assignment, even when the new state equals the old one, so render
     * repeats each time.
     */
    private var curState: IAppbar.State by Delegates.observable(IAppbar.State()) { _, _, _ ->
        render()
    }

    init {
        inflate(context, R.layout.component_fl_app_bar, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The listeners read the callback fields at click time, so callbacks registered later
        // still take effect; with none registered a click does nothing.
        findViewById<QuIconView>(R.id.fl_app_bar_back).setOnClickListener { onBack?.invoke() }
        findViewById<UITextView>(R.id.fl_app_bar_submit).setOnClickListener { onSubmit?.invoke() }
    }

    internal fun render() {
        // A null startIcon keeps whatever icon is already shown instead of clearing it.
        curState.startIcon?.let { findViewById<QuIconView>(R.id.fl_app_bar_back).icon(it) }
        findViewById<TextView>(R.id.fl_app_bar_title).text = curState.title

        findViewById<UITextView>(R.id.fl_app_bar_submit).text = curState.submit
        findViewById<UITextView>(R.id.fl_app_bar_submit).isEnabled = curState.submitEnabled
        // When the color for the current enabled state is null, the previous text color stays.
        if (curState.submitEnabled) {
            curState.submitEnableTextColor?.let { findViewById<UITextView>(R.id.fl_app_bar_submit).setTextColor(it) }
        } else {
            curState.submitDisableTextColor?.let { findViewById<UITextView>(R.id.fl_app_bar_submit).setTextColor(it) }
        }
    }

    override fun setState(state: IAppbar.State) {
        curState = state
    }

    override fun onBack(block: () -> Unit) {
        onBack = block
    }

    override fun onSubmit(block: () -> Unit) {
        onSubmit = block
    }

    val submitView: UITextView
        get() {
            return findViewById(R.id.fl_app_bar_submit)
        }

    /**
     * `app_bar.state = …` is setState.
     */
    var state: IAppbar.State
        get() = curState
        /**
         * Renamed on the JVM because the default setter name would clash with the interface's
         * setState of the same signature.
         */
        @JvmName("assignState") set(value) = setState(value)
}
