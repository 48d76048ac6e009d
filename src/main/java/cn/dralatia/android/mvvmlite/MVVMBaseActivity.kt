package cn.dralatia.android.mvvmlite

import android.os.Bundle

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MVVMBaseActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(provideLayoutId())
        // Components are set up first, then the state is read, so observeVM finds both ready.
        initComponents(savedInstanceState)
        initState(savedInstanceState)
        observeVM(savedInstanceState)
    }

    @LayoutRes
    abstract fun provideLayoutId(): Int

    abstract fun initComponents(savedInstanceState: Bundle?)

    abstract fun initState(savedInstanceState: Bundle?)

    abstract fun observeVM(savedInstanceState: Bundle?)

    /**
     * The subscription is disposed when the activity is destroyed.
     */
    protected fun disposeOnClear(disposable: Disposable) {
        disposables.add(disposable)
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
