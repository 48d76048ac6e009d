/*
 * The store that reducers and middleware of the recorder and pusher see. state is the current
 * value, and dispatch sends an action through middleware and then the reducers. execute writes the
 * Async stages of an Rx stream into the state.
 */
package cn.dralatia.android.quredux

import androidx.lifecycle.LifecycleOwner

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import kotlin.reflect.KProperty1

interface IStore<State : IState> {

    val state: State

    fun dispatch(action: Action)

    /**
     * The setter gets the current state and returns its replacement.
     */
    fun setState(stateSetter: (State) -> State)

    fun withState(stateGetter: (State) -> Unit)

    fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (State) -> Unit)

    fun <A : Any> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, subscriber: (A) -> Unit)

    fun <A : Any, B : Any> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, subscriber: (A, B) -> Unit)

    /**
     * T and V are bound to Any, so the mapped values here are non-null.
     */
    fun <T : Any, V : Any> Single<T>.execute(mapper: (T) -> V, asyncSetter: (State, Async<V>) -> State): Disposable

    fun <T : Any, V : Any> Observable<T>.execute(mapper: (T) -> V, asyncSetter: (State, Async<V>) -> State): Disposable

    fun Disposable.disposeOnClear(): Disposable
}
