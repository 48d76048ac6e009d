package cn.dralatia.android.quuikit.loadmore

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object LoadMore {

    /**
     * Wraps the adapter already set on recyclerView in a LoadMoreAdapter with a footer row, and
     * calls loadMore once when the footer comes into view while more rows may follow.
     */
    class Builder(private val recyclerView: RecyclerView) {

        private var listener: () -> Unit = {}

        fun loadMore(listener: () -> Unit): Builder = apply { this.listener = listener }

        fun build(): ILoadMore {
            @Suppress("UNCHECKED_CAST")
            val realAdapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            val adapter = LoadMoreAdapter(realAdapter).addDelegate(FooterDelegate { listener() })
            // LoadMoreAdapter forwards none of the wrapped adapter's changes, and the footer comes
            // and goes with the rows, so any change redraws the whole list.
            realAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = adapter.notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
            })
            val loadMore = object : ILoadMore {
                var current: ILoadMore.State = ILoadMore.State.SUCCEED(true)
                // Set once loadMore is called, so it is not called again before a new state.
                var requested = false

                override fun setState(state: ILoadMore.State) {
                    current = state
                    requested = false
                    adapter.update(listOf(state))
                }
            }
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    if (adapter.itemCount > 0 && last == adapter.itemCount - 1 && !loadMore.requested &&
                        loadMore.current == ILoadMore.State.SUCCEED(true)
                    ) {
                        loadMore.requested = true
                        listener()
                    }
                }
            })
            recyclerView.adapter = adapter
            loadMore.setState(loadMore.current)
            return loadMore
        }
    }
}
