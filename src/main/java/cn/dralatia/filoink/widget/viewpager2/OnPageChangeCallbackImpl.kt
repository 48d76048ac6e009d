/*
 * Turns ViewPager2 scroll events into a pair of neighbouring page indexes plus the progress from
 * the first toward the second, and forwards page selection. It remembers the last absolute
 * position (page index plus offset). That value is used both to tell the scroll direction and to
 * skip repeated events. Both listeners are optional and are set through the two
 * underscore-prefixed setters.
 */
package cn.dralatia.filoink.widget.viewpager2

import androidx.viewpager2.widget.ViewPager2

class OnPageChangeCallbackImpl : ViewPager2.OnPageChangeCallback() {

    companion object {
        private val TAG: String = OnPageChangeCallbackImpl::class.java.simpleName
    }

    private var currentState = 0
    /**
     * Starts at 0, so an opening event at page 0 with offset 0 counts as a repeat and is skipped.
     */
    private var lastPositionOffsetTotal = 0f

    private var onPageScroll: ((Int, Int, Float) -> Unit)? = null
    private var onPageSelected: ((Int) -> Unit)? = null


    override fun onPageScrollStateChanged(state: Int) {
        currentState = state
    }

    /**
     * position         当前position
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //positionOffset     下标0.X
        //positionOffsetPixels  滚动距离

        val positionOffsetTotal = position + positionOffset
        if (positionOffsetTotal == lastPositionOffsetTotal) {
            //两次滑动位置相同
            return
        }
        val positionLeft: Int
        val positionRight: Int
        val positionLeftOffset: Float
        // Position is rising. An offset of 0 means a page has been reached, so the pair becomes
        // the previous page and that page with full progress. For example, 1.7 followed by 2.0
        // gives (1, 2, 1.0), and a total of 1.3 gives (1, 2, 0.3).
        if (positionOffsetTotal >= lastPositionOffsetTotal) {
            // left scroll to right
            positionLeft = if (positionOffset == 0f) position - 1 else position
            positionRight = positionLeft + 1
            positionLeftOffset = if (positionOffset == 0f) 1f else positionOffset
        } else {
            // right scroll to left
            positionRight = position
            // Position is falling. The page being left, position + 1, comes first and progress is
            // measured from it. For example, 1.6 followed by 1.3 gives (2, 1, 0.7).
            positionLeft = position + 1
            positionLeftOffset = (1 - positionOffset)
        }
        onPageScroll?.invoke(positionLeft, positionRight, positionLeftOffset)
        // Saved after notifying, so the next event is compared with this one.
        lastPositionOffsetTotal = positionOffsetTotal
    }

    override fun onPageSelected(position: Int) {
        onPageSelected?.invoke(position)
    }


    fun _onPageScroll(listener: (Int, Int, Float) -> Unit) {
        onPageScroll = listener
    }

    fun _onPageSelected(listener: (Int) -> Unit) {
        onPageSelected = listener
    }
}
