package cn.dralatia.android.quuikit.viewpager2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Pages of several types: the view type of a page is the index of the first delegate that claims it.
 */
class ViewPager2Adapter : RecyclerView.Adapter<ViewPager2Holder>() {

    internal val delegates = mutableListOf<BaseDelegate>()
    private var items: List<ItemVO> = emptyList()

    override fun getItemViewType(position: Int): Int = delegates.indexOfFirst { it.isForViewType(items, position) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewPager2Holder(delegates[viewType].onCreateView(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: ViewPager2Holder, position: Int) =
        delegates[holder.itemViewType].onBindHolder(items, holder, position, emptyList())

    override fun getItemCount(): Int = items.size

    fun update(newItems: List<ItemVO>) {
        items = newItems.toList()
        notifyDataSetChanged()
    }
}
