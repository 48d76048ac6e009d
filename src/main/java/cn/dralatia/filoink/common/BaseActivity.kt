/*
 * Gives activities a common lifecycle: onCreate sets the content view, then calls initWidget,
 * initData and observeVM in that order for subclasses to override. Subscriptions started through
 * execute or disposeOnClear go into one CompositeDisposable that onDestroy clears. displayError
 * passes a throwable to the app's error parser and handler.
 */
package cn.dralatia.filoink.common

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : AppCompatActivity() {

    val LOG_TAG by lazy { javaClass.simpleName }

    private val disposables by lazy { CompositeDisposable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutRes = getLayoutRes()
        // -1000 is the default from getLayoutRes and means no layout id, so createContentView
        // supplies the view. That is a blank View unless it is overridden.
        if (layoutRes == -1000) {
            setContentView(createContentView())
        } else {
            setContentView(layoutRes)
        }
        initWidget()
        initData()
        observeVM()
    }

    @LayoutRes
    open fun getLayoutRes(): Int  = -1000

    open fun createContentView(): View  = View(this)

    open fun initWidget() {}

    open fun initData() {}

    open fun observeVM() {}

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every collected subscription but leaves the container usable.
        disposables.clear()
    }

    /**
     * Shows an error as every screen does: a server code through the app's handler, the rest as
     * a toast.
     */
    fun displayError(error: Throwable) {
        QuErrorManager
            .with(this)
            .exception()
            .error(error)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    /**
     * Returns the same Disposable, so it can be chained after a subscribe call.
     */
    fun Disposable.disposeOnClear() = apply { disposables.add(this) }

    fun <T> Observable<T>.execute(onNext: (T) -> Unit) {
        subscribe {
            onNext(it)
        }.disposeOnClear()
    }
}
