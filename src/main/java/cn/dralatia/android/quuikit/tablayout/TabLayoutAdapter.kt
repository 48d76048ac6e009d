/*
 * Turns a list of TabVO into the child views of a QuTabLayout. initialize clears the row and gives
 * each tab to the first delegate that claims it, which creates and binds its view. A tap on a tab
 * makes it current and then tells every listener its index. Add delegates before initialize.
 * Listeners are read when a tap happens, so ones added later still hear it.
 */
package cn.dralatia.android.quuikit.tablayout

import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.quuikit.CachedViewFinder
import cn.dralatia.android.quuikit.ViewFinder

fun QuTabLayout.bind(tabs: List<TabVO>): TabLayoutAdapter = TabLayoutAdapter(this, tabs)

/**
 * Makes one view for each tab; a tap on it makes it current and reports its index.
 */
class TabLayoutAdapter(private val layout: QuTabLayout, private val tabs: List<TabVO>) {

    private val delegates = mutableListOf<BaseDelegate>()
    private val listeners = mutableListOf<OnTabSelectedListenerImpl>()

    fun addDelegate(delegate: BaseDelegate): TabLayoutAdapter = apply { delegates.add(delegate) }

    fun addOnTabSelectedListener(block: OnTabSelectedListenerImpl.() -> Unit): TabLayoutAdapter =
        apply { listeners.add(OnTabSelectedListenerImpl().apply(block)) }

    fun initialize() {
        val inflater = LayoutInflater.from(layout.context)
        layout.tabs.removeAllViews()
        // first throws if no delegate claims a tab. The base isForViewType claims everything, so a
        // delegate that does not override it takes every tab that no earlier delegate took.
        tabs.forEachIndexed { index, tab ->
            val delegate = delegates.first { it.isForViewType(tab) }
            val view = delegate.onCreateView(inflater, layout.tabs, tab)
            delegate.onBindHolder(VH(view), tab)
            view.setOnClickListener {
                layout.currentItem = index
                listeners.forEach { it.onTabSelected(index) }
            }
            layout.tabs.addView(view)
        }
        // Assigning the value to itself runs the setter again, so the new views get their selected
        // state and the row scrolls. An index past the end selects no tab.
        layout.currentItem = layout.currentItem
    }

    class VH(val containerView: View) : ViewFinder by CachedViewFinder(containerView) {

        fun <T> bind(provider: () -> T, block: VH.(T) -> Unit) = block(provider())
    }
}

class OnTabSelectedListenerImpl {

    private var listener: ((Int) -> Unit)? = null

    /**
     * Each call replaces the previous listener.
     */
    fun _onTabSelected(listener: (Int) -> Unit) {
        this.listener = listener
    }

    internal fun onTabSelected(index: Int) {
        listener?.invoke(index)
    }
}
