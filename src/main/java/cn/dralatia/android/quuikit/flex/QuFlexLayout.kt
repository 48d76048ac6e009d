/*
 * Wraps children into rows: onMeasure measures every child, then runs arrange without placing to
 * learn the height, and onLayout runs the same walk with placing, so both passes break rows at the
 * same children. Horizontal and vertical gaps are read once from styled attributes.
 */
package cn.dralatia.android.quuikit.flex

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import cn.dralatia.android.quuikit.R

/**
 * Lays its children out left to right, starting a new row where one does not fit.
 */
@SuppressLint("Recycle")
class QuFlexLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    internal var adapter: FlexLayoutAdapter? = null
    private val horSpacing: Int
    private val verSpacing: Int

    init {
        context.obtainStyledAttributes(attrs, R.styleable.QuFlexLayout).also {
            // The colour shows in the spacing between the children.
            if (it.hasValue(R.styleable.QuFlexLayout_qu_uikit_flex_layout_color)) {
                setBackgroundColor(it.getColor(R.styleable.QuFlexLayout_qu_uikit_flex_layout_color, 0))
            }
            horSpacing = it.getDimensionPixelSize(R.styleable.QuFlexLayout_qu_uikit_flex_layout_hor_spacing, 0)
            verSpacing = it.getDimensionPixelSize(R.styleable.QuFlexLayout_qu_uikit_flex_layout_ver_spacing, 0)
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The width is taken from the spec whatever its mode; only the height comes from the row
        // walk, fitted to the spec by resolveSize.
        setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        arrange(r - l, true)
    }

    /**
     * Walks the rows within width, placing the children when place is set; returns the height.
     */
    private fun arrange(width: Int, place: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        (0 until childCount).map { getChildAt(it) }.filter { it.visibility != GONE }.forEach {
            // Wraps only once the row already holds a child, so an over-wide child gets a row of
            // its own. Example: width 300, no padding, spacing 10, children 120 wide: they sit at
            // x 0 and 130, and the third would end at 380, so it wraps.
            if (x > paddingLeft && x + it.measuredWidth > width - paddingRight) {
                x = paddingLeft
                y += rowHeight + verSpacing
                rowHeight = 0
            }
            if (place) it.layout(x, y, x + it.measuredWidth, y + it.measuredHeight)
            x += it.measuredWidth + horSpacing
            rowHeight = maxOf(rowHeight, it.measuredHeight)
        }
        return y + rowHeight + paddingBottom
    }
}
