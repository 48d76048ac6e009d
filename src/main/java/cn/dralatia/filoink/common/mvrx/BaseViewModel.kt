package cn.dralatia.filoink.common.mvrx

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.BaseMvRxViewModel
import com.airbnb.mvrx.MvRxState

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * MvRx view model without its debug checks, which run each reducer twice on another thread.
 */
abstract class BaseViewModel<S : MvRxState>(initialState: S) : BaseMvRxViewModel<S>(initialState, debugMode = false) {

    /**
     * The call form of MvRx's Observable.execute; the JvmName keeps it apart from that final member.
     */
    @JvmName("executeObservable")
    protected fun <T> execute(observable: Observable<T>, reducer: S.(Async<T>) -> S): Disposable =
        observable.execute(reducer)
}
