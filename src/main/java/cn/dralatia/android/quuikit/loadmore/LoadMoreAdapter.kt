/*
 * Wraps another RecyclerView adapter and appends load-more footer rows after its rows. View types,
 * holder creation, binding and recycling go either to the single registered delegate or to the
 * wrapped adapter. Positions at or past the wrapped count are footer rows, and all of them share
 * one view type. A delegate must be added before the list is shown, because every override calls
 * bindMap.first(), which throws on an empty list.
 */
package cn.dralatia.android.quuikit.loadmore

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

class LoadMoreAdapter(
    private val realAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Footer states: their count sets the number of footer rows, but every footer row is created
     * and bound with the first state only.
     */
    private var items: List<ILoadMore.State> = emptyList()

    /**
     * With 10 wrapped rows and one state, positions 0 to 9 keep the wrapped types and position 10
     * gets the footer type Int.MAX_VALUE, which the wrapped adapter must not use itself.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position >= realAdapter.itemCount -> {
                bindMap.first().viewType
            }
            else -> {
                realAdapter.getItemViewType(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val (footerType, delegate) = bindMap.first()
        return when (viewType) {
            footerType -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                // Needs at least one state whenever a footer row is created.
                val view = delegate.onCreateView(layoutInflater, parent, items.first())
                VH(view)
            }
            else -> realAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * While the wrapped adapter is empty the count is 0, so no footer row appears on its own.
     */
    override fun getItemCount(): Int {
        return when {
            realAdapter.itemCount > 0 -> realAdapter.itemCount + items.size
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolderInternal(holder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        onBindViewHolderInternal(holder, position, payloads)
    }

    /**
     * Dispatches on the holder's view type, not the position; the full-bind path hands the wrapped
     * adapter an empty payload list, which the base Adapter routes to its plain onBindViewHolder.
     */
    private fun onBindViewHolderInternal(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>? = null
    ) {
        val (footerType, delegate) = bindMap.first()
        when (holder.itemViewType) {
            footerType -> {
                delegate.onBindViewHolder(holder as VH, items.first())
            }
            else -> {
                realAdapter.onBindViewHolder(holder, position, payloads ?: emptyList())
            }
        }
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        realAdapter.setHasStableIds(hasStableIds)
    }

    /**
     * Footer holders get the base no-op handling, and all other holders reach the wrapped
     * adapter's own hook.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val (footerType) = bindMap.first()
        when (holder.itemViewType) {
            footerType -> {
                super.onViewRecycled(holder)
            }
            else -> {
                realAdapter.onViewRecycled(holder)
            }
        }
    }

    // compat only one delegate
    private val bindMap = mutableListOf<BindMap>()

    data class BindMap(val viewType: Int, val delegate: BaseDelegate)

    fun update(newItems: List<ILoadMore.State>) {
        this.items = newItems
        // Rebinds every row, including the wrapped adapter's rows.
        notifyDataSetChanged()
    }

    fun addDelegate(delegate: BaseDelegate): LoadMoreAdapter {
        if (bindMap.isNotEmpty()) {
            throw IllegalStateException("only support single delegate")
        }
        // Only one delegate is kept, so the footer type is fixed at Int.MAX_VALUE.
        bindMap.add(BindMap(Int.MAX_VALUE, delegate))
        return this
    }

    class VH(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        fun bind(state: ILoadMore.State, block: (holder: VH, item: ILoadMore.State) -> Unit) {
            block(this, state)
        }

        /**
         * Caches views by id so that repeated binds skip findViewById.
         */
        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <T : View> getView(@IdRes id: Int): T {
            var view: View? = views[id]
            if (view == null) {
                view = containerView.findViewById(id)
                views.put(id, view)
            }
            return view as T
        }

        fun setText(@IdRes id: Int, text: String): VH {
            getView<TextView>(id).text = text
            return this
        }

        fun setImageResource(@IdRes id: Int, @DrawableRes drawableResId: Int): VH {
            getView<ImageView>(id).setImageResource(drawableResId)
            return this
        }
    }
}
