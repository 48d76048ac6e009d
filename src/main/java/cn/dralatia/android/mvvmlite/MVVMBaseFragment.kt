/*
 * Base fragment that inflates a layout chosen by the subclass and, once the view exists, sets up
 * components before wiring view-model observers. It keeps registered subscriptions until the
 * fragment itself is destroyed.
 */
package cn.dralatia.android.mvvmlite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MVVMBaseFragment : Fragment() {

    private val disposables = CompositeDisposable()

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(provideLayoutId(), container, false)
    }

    @LayoutRes
    abstract fun provideLayoutId(): Int

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents(savedInstanceState)
        // Runs after initComponents so observers can update views that are already set up.
        observeVM(savedInstanceState)
    }

    abstract fun initComponents(savedInstanceState: Bundle?)

    abstract fun observeVM(savedInstanceState: Bundle?)

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Cleared when the fragment is destroyed rather than when its view is, so subscriptions
        // added here span view re-creations.
        disposables.clear()
    }

    protected fun Disposable.disposeOnDestroy() {
        disposables.add(this)
    }

}
