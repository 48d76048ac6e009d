package cn.dralatia.android.quuikit.viewpager2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One page type: claims its pages, creates their view (match_parent both ways) and binds them.
 */
abstract class BaseDelegate {

    abstract fun isForViewType(items: List<ItemVO>, position: Int): Boolean

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View

    abstract fun onBindHolder(items: List<ItemVO>, holder: ViewPager2Holder, position: Int, payloads: List<Any>)
}
