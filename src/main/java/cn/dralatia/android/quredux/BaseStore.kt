/*
 * Keeps one state value, changed by actions sent through a middleware chain into the combined
 * reducers or directly by setState, and mirrors each new value into a MutableLiveData that
 * lifecycle-bound subscribers observe. dispatch runs the chain on the main thread, posting there
 * when called from another thread. execute turns an RxJava stream into Loading, Success and Fail
 * values written through setState, and disposeOnClear collects subscriptions for clear to release.
 */
package cn.dralatia.android.quredux

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.dralatia.android.qulivedata.distinctUntilChanged
import cn.dralatia.android.qulivedata.map

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.reflect.KProperty1

abstract class BaseStore<State : IState> constructor(initialState: State,
                                                     reducers: List<(State, Action) -> State>,
                                                     middleware: List<(IStore<State>, Action, (Action) -> Unit) -> Unit>) : IStore<State> {

    private val dispatcherHandler = Handler(Looper.getMainLooper())
    private val reducer = combineReducers(reducers)

    /**
     * Index 0 runs the first middleware, and the last element reduces and notifies. The reduce
     * lambda reads _state and _changeController only when it is called, so their later
     * initialization does not matter.
     */
    private val _dispatchers: List<(Action) -> Unit> = _createDispatchers(middleware, _createReduceAndNotify())
    private var _state: State = initialState
    private val _changeController: MutableLiveData<State> = MutableLiveData<State>().apply { value = initialState }

    // Disposables
    private val disposables = CompositeDisposable()

    // Chains the middleware so that each one forwards to the next, ending in reduceAndNotify
    private fun _createDispatchers(middleware: List<(IStore<State>, Action, (Action) -> Unit) -> Unit>,
                                  reduceAndNotify: (Action) -> Unit): List<(Action) -> Unit> {
        // With middleware [A, B] the list starts as [R], B wraps R, then A wraps the B step,
        // giving [R, B→R, A→B]. Reversed, it is [A→B, B→R, R], so A runs first. No middleware
        // gives just [R].
        val chain: MutableList<(Action) -> Unit> = mutableListOf(reduceAndNotify)
        middleware.reversed().forEach { mdw ->
            chain.last().let { next ->
                chain.add { action -> mdw(this, action, next) }
            }
        }
        return chain.reversed().toList()
    }

    private fun _createReduceAndNotify(): (Action) -> Unit = { action ->
        _state = reducer(_state, action)
        _changeController.value = _state
    }

    private fun <S> combineReducers(reducers: List<(S, Action) -> S>): (S, Action) -> S {
        // Reducers run in list order, each on the previous output: for [f, g] the result is
        // g(f(state, action), action). An empty list returns the state unchanged.
        return { state, action -> reducers.fold(state) { acc, next -> next(acc, action) } }
    }

    override fun dispatch(action: Action) {
        // On the main thread the chain finishes before dispatch returns. From another thread it is
        // queued, so state read right after dispatch may still be the old value.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            _dispatchers[0](action)
        }
        else {
            dispatcherHandler.post { _dispatchers[0](action) }
        }
    }

    /**
     * Skips middleware and reducers. Writing the LiveData value requires the main thread.
     */
    override fun setState(stateSetter: (State) -> State) {
        _state = stateSetter.invoke(_state)
        _changeController.value = _state
    }

    override val state: State get() = _state

    override fun withState(stateGetter: (State) -> Unit) {
        stateGetter.invoke(_state)
    }

    override fun subscribe(
            lifecycleOwner: LifecycleOwner,
            subscriber: (State) -> Unit) {
        // LiveData.observe calls the subscriber only while lifecycleOwner is active and removes it
        // when the owner is destroyed.
        _changeController
                .distinctUntilChanged()
                .observe(lifecycleOwner, Observer(subscriber))
    }

    override fun <A : Any> selectSubscribe(lifecycleOwner: LifecycleOwner,
                                           prop1: KProperty1<State, A>,
                                           subscriber: (A) -> Unit) {
        // distinctUntilChanged compares the selected value, so changes to other fields don't reach
        // the subscriber.
        _changeController
                .map { prop1.get(it) }
                .distinctUntilChanged()
                .observe(lifecycleOwner, Observer { subscriber(it) })
    }

    override fun <A : Any, B : Any> selectSubscribe(lifecycleOwner: LifecycleOwner,
                                                    prop1: KProperty1<State, A>,
                                                    prop2: KProperty1<State, B>,
                                                    subscriber: (A, B) -> Unit) {
        // Pair equality covers both parts, so a change in either property counts.
        _changeController
                .map { Pair(prop1.get(it), prop2.get(it)) }
                .distinctUntilChanged()
                .observe(lifecycleOwner, Observer { subscriber(it.first, it.second) })
    }

    /**
     * A Single yields Loading, then one Success or one Fail.
     */
    override fun <T : Any, V : Any> Single<T>.execute(mapper: (T) -> V,
                                                      asyncSetter: (State, Async<V>) -> State): Disposable {
        return toObservable().execute(mapper, asyncSetter)
    }

    override fun <T : Any, V : Any> Observable<T>.execute(mapper: (T) -> V,
                                                          asyncSetter: (State, Async<V>) -> State): Disposable {
        // Loading is set on subscribe, and each item becomes Success. An error becomes one Fail
        // and ends the stream. The values reach setState on the main thread.
        return doOnSubscribe { setState { state -> asyncSetter(state, Loading()) } }
                .map<Async<V>> { Success(mapper(it)) }
                .onErrorReturn { Fail(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { async -> setState { state -> asyncSetter(state, async) } }
    }

    override fun Disposable.disposeOnClear(): Disposable {
        disposables.add(this)
        return this
    }

    /**
     * Disposes what disposeOnClear collected; the store's owner calls it when it discards the store.
     */
    fun clear() = disposables.clear()
}
