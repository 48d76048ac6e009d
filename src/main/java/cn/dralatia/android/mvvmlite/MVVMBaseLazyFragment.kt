/*
 * Defers a subclass's load until the fragment is both marked visible to the user and has its view.
 * Whichever of setUserVisibleHint and onViewCreated comes last fires it.
 */
package cn.dralatia.android.mvvmlite

import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper

abstract class MVVMBaseLazyFragment : MVVMBaseFragment() {

    private var isViewCreated: Boolean = false  //fragment的view已经加载完成
    private var firstLoaded: Boolean = true     //首次可见状态

    abstract fun load()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        prepareLoad()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        prepareLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Until the view is created again, becoming visible waits for it.
        isViewCreated = false
    }

    private fun prepareLoad() {
        if (userVisibleHint && isViewCreated && firstLoaded) {
            load()
            // firstLoaded is never set back to true, so load runs at most once per instance, even
            // if the view is rebuilt.
            firstLoaded = false
        }
    }

}
