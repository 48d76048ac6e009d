package cn.dralatia.android.quuikit.viewpager2

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.bind(): PagerBinder = PagerBinder(this)

fun ViewPager2.update(items: List<ItemVO>) = (adapter as ViewPager2Adapter).update(items)

class PagerBinder(private val pager: ViewPager2) {

    private val adapter = ViewPager2Adapter()
    private val callback = OnPageChangeListenerImpl()

    fun setOnPageChangeListener(block: OnPageChangeListenerImpl.() -> Unit): PagerBinder =
        apply { callback.block() }

    fun add(delegate: BaseDelegate): PagerBinder = apply { adapter.delegates.add(delegate) }

    fun initialize() {
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(callback)
    }
}

/**
 * Turns scrolling into the page being left and the page being entered, each with the fraction
 * of the way done (0..1) and whether the pager is moving (dragged or settling).
 */
class OnPageChangeListenerImpl : ViewPager2.OnPageChangeCallback() {

    private var state = ViewPager2.SCROLL_STATE_IDLE
    // Starts at 0, so a first callback at page 0 with offset 0 is dropped.
    private var lastTotal = 0f
    private var leaveListener: ((Int, Float, Boolean) -> Unit)? = null
    private var enterListener: ((Int, Float, Boolean) -> Unit)? = null

    fun onLeave(listener: (Int, Float, Boolean) -> Unit) {
        leaveListener = listener
    }

    fun onEnter(listener: (Int, Float, Boolean) -> Unit) {
        enterListener = listener
    }

    override fun onPageScrollStateChanged(state: Int) {
        this.state = state
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val total = position + positionOffset
        if (total == lastTotal) return
        val isSlide = state != ViewPager2.SCROLL_STATE_IDLE
        if (total > lastTotal) {
            // Forward; an offset of 0 means page position has just been reached from the one before.
            val left = if (positionOffset == 0f) position - 1 else position
            val fraction = if (positionOffset == 0f) 1f else positionOffset
            leaveListener?.invoke(left, fraction, isSlide)
            enterListener?.invoke(left + 1, fraction, isSlide)
        } else {
            leaveListener?.invoke(position + 1, 1 - positionOffset, isSlide)
            enterListener?.invoke(position, 1 - positionOffset, isSlide)
        }
        lastTotal = total
    }
}
