/*
 * Keeps one current State that only reducers replace, and pushes every new State into a LiveData
 * that views observe through property selectors. setState must run on the main thread because
 * LiveData.setValue requires it. For that reason execute posts Loading at once from the caller,
 * then delivers Success or Failed from an Rx source through the main thread. Selectors map each
 * State to one to four properties, skip repeats and hand non-null results to a callback bound to a
 * lifecycle owner. Every execute subscription is disposed when the view model is cleared.
 */
package cn.dralatia.android.mvvmlite

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import cn.dralatia.android.mvvmlite.Async.Failed
import cn.dralatia.android.mvvmlite.Async.Loading
import cn.dralatia.android.mvvmlite.Async.Success
import cn.dralatia.android.qulivedata.distinctUntilChanged
import cn.dralatia.android.qulivedata.map

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.reflect.KProperty1

abstract class BaseViewModel<State : IState>(initialState: State) : ViewModel() {
    /**
     * Collects each subscription made by execute; emptied in onCleared.
     */
    private val disposables = CompositeDisposable()

    //内部State，直接通过setState和withState来更新和观察
    private var _state: State = initialState
    //提供state改变通知
    private val _changeController = MutableLiveData<State>()

    init {
        // Seeds the LiveData so an observer that attaches before any setState still receives the
        // initial state; like setState, this needs the main thread.
        _changeController.setValue(_state)
    }

    /**
     * 改变State
     * @param reducer 接收老的state，返回新的state
     */
    fun setState(reducer: State.() -> State) {
        // The reducer sees the current state and its result replaces it outright; the new value is
        // published even when it equals the old one, so filtering out repeats is left to the
        // subscribers.
        _state = _state.reducer()
        _changeController.setValue(_state)
    }

    /**
     * 提供简单的状态读取
     */
    fun withState(block: (State) -> Unit) {
        // Reads the state as it is now; the block is not called again on later changes.
        block(_state)
    }

    fun getState(): State = _state

    fun <T> Single<T>.execute(reducer: State.(Async<T>) -> State): Disposable = toObservable()
            .execute({ it }, reducer)

    //泛型T代表服务返回类型，V代表Async的具体类型
    fun <T, V> Single<T>.execute(mapper: (T) -> V, reducer: State.(Async<V>) -> State): Disposable = toObservable()
            .execute(mapper, reducer)

    fun <T, V> Observable<T>.execute(mapper: (T) -> V, reducer: State.(Async<V>) -> State): Disposable {
        // Runs synchronously on the calling thread before subscribing, so execute itself must be
        // called on the main thread.
        setState { reducer(Loading()) } //开始发送loading

        // An error, including one thrown by mapper, becomes a single Failed value and ends the
        // stream, so subscribe needs no error handler. The values reach setState on the main
        // thread, whatever thread the source emits on.
        val disposable = map<Async<V>> { Success(mapper(it)) }
                .onErrorReturn(::Failed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { asyncData -> setState { reducer(asyncData) } }

        // Kept until onCleared and also returned, so a caller can cancel the request sooner.
        return disposable.disposeOnClear()
    }

    // Non-extension forms of execute; three are renamed on the JVM, where they match the extensions
    @JvmName("executeSingle")
    fun <T> execute(source: Single<T>, reducer: State.(Async<T>) -> State): Disposable = source.execute(reducer)

    fun <T> execute(source: Observable<T>, reducer: State.(Async<T>) -> State): Disposable = source.execute({ it }, reducer)

    @JvmName("executeSingleMapped")
    fun <T, V> execute(source: Single<T>, mapper: (T) -> V, reducer: State.(Async<V>) -> State): Disposable = source.execute(mapper, reducer)

    @JvmName("executeObservableMapped")
    fun <T, V> execute(source: Observable<T>, mapper: (T) -> V, reducer: State.(Async<V>) -> State): Disposable = source.execute(mapper, reducer)

    /**
     * Only Success and Failed reach the callbacks; Loading and any other Async value are ignored,
     * and a callback left null just skips that case.
     */
    fun <T> asyncSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, Async<T>>, onSuccess: ((T) -> Unit)? = null, onFail: ((Throwable) -> Unit)? = null) {
        _changeController.map { prop1(it) }
                .distinctUntilChanged() //防止发送完所有成功通知/失败通知后，出现View Active等状态时又发送一次
                .observe(lifecycleOwner, Observer { data ->
                    data?.run {
                        when (this) {
                            is Success -> onSuccess?.invoke(this())
                            is Failed -> onFail?.invoke(error)
                        }
                    }
                })
    }

    fun <A> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, subscriber: (A) -> Unit) {
        _changeController.map { prop1(it) }
                .distinctUntilChanged() //防止发送完所有成功通知/失败通知后，出现View Active等状态时又发送一次
                .observe(lifecycleOwner, Observer { data ->
                    data?.run {
                        // A null property value is dropped by the safe call above, so the
                        // subscriber only ever receives non-null values.
                        subscriber(this)
                    }
                })
    }

    fun <A, B> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, subscriber: (A, B) -> Unit) {
        // The Pair is compared as a whole, so a change to either property passes; since the Pair
        // itself is never null, null components still reach the subscriber.
        _changeController.map { Pair(prop1(it), prop2(it)) }
                .distinctUntilChanged()
                .observe(lifecycleOwner, Observer { data ->
                    data?.run {
                        subscriber(first, second)
                    }
                })
    }

    fun <A, B, C> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, prop3: KProperty1<State, C>, subscriber: (A, B, C) -> Unit) {
        _changeController.map { Triple(prop1(it), prop2(it), prop3(it)) }
                .distinctUntilChanged()
                .observe(lifecycleOwner, Observer { data ->
                    data?.run {
                        subscriber(first, second, third)
                    }
                })
    }

    fun <A, B, C, D> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, prop3: KProperty1<State, C>, prop4: KProperty1<State, D>, subscriber: (A, B, C, D) -> Unit) {
        _changeController.map {
            Quadruple(prop1(it), prop2(it), prop3(it), prop4(it))
        }
                .distinctUntilChanged()
                .observe(lifecycleOwner, Observer {
                    it?.run {
                        subscriber(first, second, third, fourth)
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every held subscription but leaves the composite usable, unlike dispose.
        disposables.clear()
    }

    /**
     * apply returns the same Disposable, so this can be chained at the end of a subscribe call.
     */
    protected fun Disposable.disposeOnClear() = apply {
        disposables.add(this)
    }
}
