package cn.dralatia.android.quuikit.tablayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One tab type of a QuTabLayout; by default it claims every tab.
 */
abstract class BaseDelegate {

    open fun isForViewType(item: TabVO): Boolean = true

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: TabVO): View

    abstract fun onBindHolder(holder: TabLayoutAdapter.VH, data: TabVO)
}
