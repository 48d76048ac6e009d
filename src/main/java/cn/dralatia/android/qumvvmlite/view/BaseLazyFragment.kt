/*
 * Fragment base that calls lazyLoad at most once per instance. The call comes at the first moment
 * the view exists and the fragment is marked visible to the user, whichever of the two happens
 * last.
 */
package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle
import android.view.View

import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

abstract class BaseLazyFragment<S : IState, VM : BaseViewModel<S>> : BaseFragment<S, VM>() {

    private var viewCreated = false

    /**
     * Never reset, so a view that is destroyed and recreated does not trigger lazyLoad again.
     */
    private var firstLoad = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        prepareLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        prepareLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Until the view is created again, becoming visible waits for it.
        viewCreated = false
    }

    /**
     * A visible hint set before the view exists loads nothing; the later onViewCreated then loads.
     */
    private fun prepareLoad() {
        if (userVisibleHint && viewCreated && firstLoad) {
            lazyLoad()
            firstLoad = false
        }
    }

    abstract fun lazyLoad()
}
