/*
 * Holds one ViewPager2 page and finds its child views by id through ViewFinder. bind runs the
 * provider, then runs the block with this holder as receiver. ifShow passes the predicate on to
 * ifShow of one child.
 */
package cn.dralatia.android.quuikit.viewpager2

import android.view.View

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.CachedViewFinder
import cn.dralatia.android.quuikit.ViewFinder
import cn.dralatia.android.quuikit.ifShow

class ViewPager2Holder(val containerView: View) : RecyclerView.ViewHolder(containerView),
    ViewFinder by CachedViewFinder(containerView) {

    fun <T> bind(provider: () -> T, block: ViewPager2Holder.(T) -> Unit) = block(provider())

    fun ifShow(@IdRes id: Int, predicate: () -> Boolean) = getView<View>(id).ifShow(predicate)
}
