/*
 * Redux-style store held in an Android view model: actions pass through a middleware chain into
 * combined reducers, and each resulting state is pushed into a LiveData that view-side subscribers
 * observe, either whole or by selected properties. setState bypasses the chain and writes the
 * state directly. RxJava sources can be run through execute, which records Loading, Success or
 * Fail in the state, and their subscriptions can be tied to onCleared through disposeOnClear.
 */
package cn.dralatia.android.qumvvmlite.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.dralatia.android.qulivedata.distinctUntilChanged
import cn.dralatia.android.qulivedata.map
import cn.dralatia.android.qumvvmlite.Action

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.reflect.KProperty1

abstract class BaseViewModel<State : IState>(
        application: Application,
        initialState: State,
        reducers: List<Reducer<State>> = emptyList(),
        middleware: List<Middleware<State>> = emptyList()
) : AndroidViewModel(application), IStore<State> {

    /**
     * Only the reducer dispatcher and setState replace this value.
     */
    private var _state: State = initialState

    private val reducer: Reducer<State> = combineReducers(reducers)

    private val _dispatchers: List<Dispatcher> = createDispatchers(middleware, _createReducerAndNotify())

    /**
     * Seeded with the initial state, and declared after _state, which it reads during
     * construction. It is written through value, so dispatch and setState must run on the main
     * thread.
     */
    private val _changeController = MutableLiveData<State>().apply { value = _state }

    private val disposables = CompositeDisposable()

    /**
     * Example with middleware [m1, m2]: the list grows to [reducer, m2→reducer, m1→m2], then
     * reversal puts m1's wrapper at index 0, so an action visits m1, then m2, then the reducers.
     * With no middleware the list holds just the reducer dispatcher.
     */
    private fun createDispatchers(middleware: List<Middleware<State>>, dispatcher: Dispatcher): List<Dispatcher> {
        val list = mutableListOf(dispatcher)
        // each middleware wraps the dispatcher added before it
        for (mdw in middleware.reversed()) {
            val next = list.last()
            // Each middleware receives the store, the action and the next dispatcher, and reaches
            // the rest of the chain only through next.
            list.add { action -> mdw(this, action, next) }
        }
        return list.reversed()
    }

    private fun _createReducerAndNotify(): Dispatcher = {
        _state = reducer(_state, it)
        _changeController.value = _state
    }

    // applies the reducers one after another
    private fun combineReducers(reducers: List<Reducer<State>>): Reducer<State> = { state, action ->
        reducers.fold(state) { acc, r -> r(acc, action) }
    }

    override fun dispatch(action: Action) {
        // Index 0 is the outermost middleware, or the reducer dispatcher when there is none.
        _dispatchers[0](action)
    }

    override fun setState(stateSetter: State.() -> State) {
        _state = _state.stateSetter()
        _changeController.value = _state
    }

    override fun getState() = _state

    override fun withState(getter: (State) -> Unit) {
        getter(_state)
    }

    override fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (State) -> Unit) {
        _changeController.distinctUntilChanged().observe(lifecycleOwner, subscriber)
    }

    override fun <A> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, subscriber: (A) -> Unit) {
        _changeController.map { prop1.get(it) }.distinctUntilChanged().observe(lifecycleOwner, Observer { subscriber(it) })
    }

    override fun <A, B> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, subscriber: (A, B) -> Unit) {
        // Pair equality compares both values, so the combined selection counts as unchanged only
        // when both properties are equal.
        _changeController.map { Pair(prop1.get(it), prop2.get(it)) }.distinctUntilChanged().observe(lifecycleOwner, Observer { subscriber(it.first, it.second) })
    }

    override fun <A, B, C> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, prop3: KProperty1<State, C>, subscriber: (A, B, C) -> Unit) {
        _changeController.map { Triple(prop1.get(it), prop2.get(it), prop3.get(it)) }.distinctUntilChanged().observe(lifecycleOwner, Observer { subscriber(it.first, it.second, it.third) })
    }

    override fun <T> asyncSubscribe(lifecycleOwner: LifecycleOwner, asyncProp: KProperty1<State, Async<T>>, onProcess: (() -> Unit)?, onFail: ((Throwable) -> Unit)?, onSuccess: ((T) -> Unit)?) {
        _changeController.map { asyncProp.get(it) }.distinctUntilChanged().observe(lifecycleOwner, Observer {
            // Async values other than Loading, Fail and Success match no branch and call nothing,
            // and null callbacks are skipped.
            when (it) {
                is Loading -> onProcess?.invoke()
                is Fail -> onFail?.invoke(it.error)
                is Success -> onSuccess?.invoke(it())
            }
        })
    }

    /**
     * Converts to an Observable so both source types share one pipeline.
     */
    override fun <T, V> Single<T>.execute(mapper: (T) -> V, asyncSetter: State.(Async<V>) -> State) = this.toObservable().execute(mapper, asyncSetter)

    /**
     * Emits Loading on subscribe and maps each item to Success. Any error, including one thrown by
     * mapper, becomes Fail, so the subscriber never receives onError. The values reach setState on
     * the main thread. The returned Disposable is not tracked unless disposeOnClear is chained.
     */
    override fun <T, V> Observable<T>.execute(mapper: (T) -> V, asyncSetter: State.(Async<V>) -> State): Disposable =
            this.doOnSubscribe { setState { asyncSetter(Loading()) } }
                    .map<Async<V>> { Success(mapper(it)) }
                    .onErrorReturn { Fail(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { async -> setState { asyncSetter(async) } }

    // Non-extension forms of execute; renamed on the JVM, where they match the extensions
    @JvmName("executeSingle")
    fun <T, V> execute(source: Single<T>, mapper: (T) -> V, asyncSetter: State.(Async<V>) -> State) = source.execute(mapper, asyncSetter)

    @JvmName("executeObservable")
    fun <T, V> execute(source: Observable<T>, mapper: (T) -> V, asyncSetter: State.(Async<V>) -> State) = source.execute(mapper, asyncSetter)

    /**
     * Returns the same Disposable so it can be chained after execute.
     */
    override fun Disposable.disposeOnClear(): Disposable {
        disposables.add(this)
        return this
    }

    override fun onCleared() {
        // clear disposes every tracked subscription while leaving the container usable.
        disposables.clear()
    }
}
