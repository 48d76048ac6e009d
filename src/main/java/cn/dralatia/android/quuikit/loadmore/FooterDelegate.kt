/*
 * Footer delegate for LoadMoreAdapter: it inflates one layout and, on each bind, shows the spinner
 * only for LOADING, picks the text by state, and lets a tap call onRetry only when the state is
 * FAILED.
 */
package cn.dralatia.android.quuikit.loadmore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.ifShow

/**
 * The default footer: a spinner while loading, and a tap after a failure tries again.
 */
internal class FooterDelegate(private val onRetry: () -> Unit) : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, state: ILoadMore.State): View =
        inflater.inflate(R.layout.uikit_layout_loadmore, parent, false)

    override fun onBindViewHolder(holder: LoadMoreAdapter.VH, state: ILoadMore.State) {
        holder.getView<View>(R.id.loading).ifShow { state is ILoadMore.State.LOADING }
        holder.setText(R.id.tv_content, when (state) {
            is ILoadMore.State.LOADING -> "加载中..."
            is ILoadMore.State.FAILED -> "加载失败，点击重试"
            is ILoadMore.State.SUCCEED -> if (state.hasMore) "上拉加载更多" else "没有更多了"
        })
        // Set again on every bind, replacing the earlier listener, so the check uses the latest
        // bound state; taps in other states do nothing.
        holder.containerView.setOnClickListener { if (state is ILoadMore.State.FAILED) onRetry() }
    }
}
