package cn.dralatia.android.quuikit.sweetadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.CachedViewFinder
import cn.dralatia.android.quuikit.ViewFinder
import cn.dralatia.android.quuikit.sweetadapter.buildin.Divider
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space

/**
 * Rows of several types: the view type of a row is the index of the first delegate that claims
 * it. The built-in Space and Divider rows need no registration.
 */
class SweetAdapter : RecyclerView.Adapter<SweetAdapter.VH>() {

    private val delegates = mutableListOf<BaseDelegate>(Space(), Divider())
    private var items: List<ItemVO> = emptyList()

    internal fun add(delegate: BaseDelegate) {
        delegates.add(delegate)
    }

    override fun getItemViewType(position: Int): Int {
        val type = delegates.indexOfFirst { it.isForViewType(items, position) }
        check(type >= 0) { "no delegate for ${items[position]}" }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val delegate = delegates[viewType]
        return VH(delegate.onCreateView(LayoutInflater.from(parent.context), parent))
            .also { delegate.onCreateHolder(it, items) }
    }

    // No payloads: update() asks DiffUtil for none.
    override fun onBindViewHolder(holder: VH, position: Int) =
        delegates[holder.itemViewType].onBindHolder(items, holder, position, emptyList())

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the rows, notifying only what DiffUtil finds changed.
     */
    fun update(newItems: List<ItemVO>) {
        val oldItems = items
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                newItems[newPosition].areItemsTheSame(oldItems[oldPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                newItems[newPosition].areContentsTheSame(oldItems[oldPosition])
        })
        items = newItems.toList()
        result.dispatchUpdatesTo(this)
    }

    class VH(val containerView: View) : RecyclerView.ViewHolder(containerView),
        ViewFinder by CachedViewFinder(containerView) {

        /**
         * Runs block on this holder with the value of provider.
         */
        fun <T> bind(provider: () -> T, block: VH.(T) -> Unit) = block(provider())
    }
}
