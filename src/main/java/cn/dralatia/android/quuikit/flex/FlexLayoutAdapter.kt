/*
 * Fills a QuFlexLayout with child views built from ItemVO items. bind() creates an adapter,
 * addDelegate() registers delegates in order, and initialize() attaches the adapter to the layout
 * and builds the first views. Calling update() on the layout later rebuilds all children through
 * that same adapter.
 */
package cn.dralatia.android.quuikit.flex

import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.quuikit.CachedViewFinder
import cn.dralatia.android.quuikit.ViewFinder

fun QuFlexLayout.bind(items: List<ItemVO>): FlexLayoutAdapter = FlexLayoutAdapter(this, items)

/**
 * Replaces the children with views of items.
 */
fun QuFlexLayout.update(items: List<ItemVO>) {
    // Does nothing while the layout has no adapter, that is, before initialize().
    adapter?.update(items)
}

/**
 * Makes one child view of the layout for each item, by the first delegate that claims it.
 */
class FlexLayoutAdapter(private val layout: QuFlexLayout, private val items: List<ItemVO>) {

    private val delegates = mutableListOf<BaseDelegate>()

    fun addDelegate(delegate: BaseDelegate): FlexLayoutAdapter = apply { delegates.add(delegate) }

    fun initialize() {
        layout.adapter = this
        update(items)
    }

    internal fun update(items: List<ItemVO>) {
        layout.removeAllViews()
        val inflater = LayoutInflater.from(layout.context)
        items.forEach { item ->
            val delegate = delegates.first { it.isForViewType(item) }
            val view = delegate.onCreateView(inflater, layout, item)
            delegate.onBindHolder(VH(view), item)
            layout.addView(view)
        }
    }

    class VH(val containerView: View) : ViewFinder by CachedViewFinder(containerView) {

        fun <T> bind(provider: () -> T, block: VH.(T) -> Unit) = block(provider())
    }
}
