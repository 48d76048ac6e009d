package cn.dralatia.android.quuikit.loadmore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The footer row of a LoadMoreAdapter, bound with the current state.
 */
abstract class BaseDelegate {

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, state: ILoadMore.State): View

    abstract fun onBindViewHolder(holder: LoadMoreAdapter.VH, state: ILoadMore.State)
}
