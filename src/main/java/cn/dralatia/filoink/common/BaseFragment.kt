/*
 * Builds the fragment view from a layout id, a custom view or the parent's default. It then runs
 * initWidget and initData each time a view is created, but observeVM only once per instance.
 * Subscriptions from execute are kept in one CompositeDisposable that onDestroy clears.
 */
package cn.dralatia.filoink.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import cn.dralatia.filoink.common.mvrx.MVRXWrapperFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseFragment : MVRXWrapperFragment() {

    private var fragmentRootView: View? = null
    var hasObserved = false

    private val disposables by lazy { CompositeDisposable() }

    @LayoutRes
    open fun getLayoutRes(): Int = -1000
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutRes = getLayoutRes()
        // Called even when a layout id is set, but its result is used only when getLayoutRes
        // returns -1000.
        val contentView = createContentView()
        val root = if (layoutRes != -1000) {
            inflater.inflate(layoutRes, container, false)
        } else {
            contentView ?: super.onCreateView(inflater, container, savedInstanceState)
        }
        fragmentRootView = root
        return fragmentRootView
    }

    open fun createContentView(): View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
        initData()
        // The view can be created again while the instance lives, so init runs each time, while
        // hasObserved limits observeVM to the first time.
        if (!hasObserved) {
            observeVM()
            hasObserved = true
        }
    }

    open fun initWidget() {}

    open fun initData() {}

    open fun observeVM() {}

    override fun onDestroy() {
        super.onDestroy()
        hasObserved = true
        disposables.clear()
    }

    private fun Disposable.disposeOnClear() =
        apply { disposables.add(this) }

    fun <T> Observable<T>.execute(onNext: (T) -> Unit) {
        subscribe {
            onNext(it)
        }.disposeOnClear()
    }


}
