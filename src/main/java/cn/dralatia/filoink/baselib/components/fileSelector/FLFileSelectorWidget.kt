/*
 * A tappable row that shows a label and the picked file's path. setState stores the new state
 * through a property delegate that is given the widget, and render copies the stored text and path
 * into the two labels.
 */
package cn.dralatia.filoink.baselib.components.fileSelector

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.baselib.R

/**
 * A row that names the picked file; a tap goes to itemClick.
 */
class FLFileSelectorWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFileSelector {

    private var onItemClick: (() -> Unit)? = null
    private var curState by FLFileSelectorStateObserver(IFileSelector.State(), this)

    init {
        inflate(context, R.layout.component_fl_file_selector, this)
        // The listener reads onItemClick on each tap, so itemClick may be set after creation;
        // before that, a tap does nothing.
        setOnClickListener { onItemClick?.invoke() }
    }

    override fun setState(state: IFileSelector.State) {
        curState = state
    }

    override fun itemClick(block: () -> Unit) {
        onItemClick = block
    }

    internal fun render() {
        findViewById<TextView>(R.id.tv_text).text = curState.text
        findViewById<TextView>(R.id.tv_file_name).text = curState.filePath
    }
}
