/*
 * Wires ViewDelegate and ViewModel into a lazy-loading fragment and starts the ViewModel from the
 * category argument.
 */
package cn.dralatia.filoink.evis_module.category

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.view.BaseLazyFragment
import cn.dralatia.android.qurouter.parse

class CategoryFragment :
    BaseLazyFragment<ViewDelegate.State, ViewModel>() {

    override fun createDelegate(): BaseDelegate<ViewDelegate.State, ViewModel> =
        ViewDelegate(this)

    override fun getViewModelClass(): Class<ViewModel> = ViewModel::class.java

    /**
     * The CategoryType is read under the "category" key, so callers put it there when creating the
     * fragment.
     */
    override fun lazyLoad() {
        of(this, ViewModel::class.java)
            .initialize(parse<CategoryType>(this, "category"))
    }
}
