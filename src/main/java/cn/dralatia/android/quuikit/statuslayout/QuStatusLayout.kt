package cn.dralatia.android.quuikit.statuslayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * Holds the content, and over it the view of the current status, if a delegate claims it.
 */
class QuStatusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal var delegates: List<BaseDelegate> = emptyList()
    private var statusView: View? = null

    internal fun show(status: StatusVO) {
        statusView?.let { removeView(it) }
        val delegate = delegates.firstOrNull { it.isForViewType(status) }
        statusView = delegate?.onCreateView(LayoutInflater.from(context), this)?.also {
            addView(it)
            delegate.onBindView(it, status)
        }
    }
}

fun QuStatusLayout.bind(): StatusBinder = StatusBinder(this)

/**
 * Shows status over the content; a status that no delegate claims shows the content alone.
 */
fun QuStatusLayout.update(status: StatusVO) = show(status)

class StatusBinder(private val layout: QuStatusLayout) {

    private val delegates = mutableListOf<BaseDelegate>()

    fun add(delegate: BaseDelegate): StatusBinder = apply { delegates.add(delegate) }

    fun initialize() {
        layout.delegates = delegates.toList()
    }
}
