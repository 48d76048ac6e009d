package cn.dralatia.android.quuikit.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 * A row of markers, one for each page; only the current one shows, and during a swipe the left
 * one fades out as the entered one fades in.
 */
class QuIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    internal var delegates: List<BaseDelegate> = emptyList()
    internal var currentIndex = 0
}

fun QuIndicator.bind(): IndicatorBinder = IndicatorBinder(this)

fun QuIndicator.update(items: List<IndicatorVO>) {
    removeAllViews()
    val inflater = LayoutInflater.from(context)
    items.forEach { item ->
        val delegate = delegates.first { it.isForViewType(item) }
        addView(delegate.onCreateView(inflater, this, item).also { delegate.onBindView(it, item) })
    }
    setCurrentIndex(currentIndex)
}

fun QuIndicator.setCurrentIndex(index: Int) {
    currentIndex = index
    for (i in 0 until childCount) getChildAt(i).alpha = if (i == index) 1f else 0f
}

/**
 * position: the fraction of the way out of the marker at index.
 */
fun QuIndicator.onLeave(index: Int, position: Float, isSlide: Boolean) {
    getChildAt(index)?.alpha = 1 - position
}

/**
 * position: the fraction of the way into the marker at index.
 */
fun QuIndicator.onEnter(index: Int, position: Float, isSlide: Boolean) {
    getChildAt(index)?.alpha = position
}

class IndicatorBinder(private val indicator: QuIndicator) {

    private val delegates = mutableListOf<BaseDelegate>()

    fun add(delegate: BaseDelegate): IndicatorBinder = apply { delegates.add(delegate) }

    fun initialize() {
        indicator.delegates = delegates.toList()
    }
}
