package cn.dralatia.android.quuikit.tablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * A row of tabs that scrolls sideways; the current tab is selected.
 */
class QuTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    internal val tabs = LinearLayout(context).also { addView(it) }

    /**
     * Selects the tab at this index and scrolls it into the middle; listeners hear only taps.
     */
    var currentItem: Int = 0
        set(value) {
            field = value
            for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == value
            tabs.getChildAt(value)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
        }
}
