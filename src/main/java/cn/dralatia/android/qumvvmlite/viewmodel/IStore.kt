/*
 * The store a BaseViewModel exposes. Actions go through dispatch, and setState builds the next
 * state from the current one. Subscriptions are tied to a LifecycleOwner, and execute writes the
 * Async stages of an Rx stream into the state through asyncSetter.
 */
package cn.dralatia.android.qumvvmlite.viewmodel

import androidx.lifecycle.LifecycleOwner

import cn.dralatia.android.qumvvmlite.Action

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import kotlin.reflect.KProperty1

interface IStore<State : IState> {

    fun dispatch(action: Action)

    /**
     * stateSetter runs with the current state as receiver and returns the state that replaces it.
     */
    fun setState(stateSetter: State.() -> State)

    fun getState(): State

    fun withState(getter: (State) -> Unit)

    fun subscribe(lifecycleOwner: LifecycleOwner, subscriber: (State) -> Unit)

    /**
     * The selectSubscribe overloads hand over only the named properties, one to three of them.
     */
    fun <A> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, subscriber: (A) -> Unit)

    fun <A, B> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, subscriber: (A, B) -> Unit)

    fun <A, B, C> selectSubscribe(lifecycleOwner: LifecycleOwner, prop1: KProperty1<State, A>, prop2: KProperty1<State, B>, prop3: KProperty1<State, C>, subscriber: (A, B, C) -> Unit)

    /**
     * onProcess, onFail and onSuccess each match one stage of the Async held in asyncProp, and any
     * of them may be left null.
     */
    fun <T> asyncSubscribe(lifecycleOwner: LifecycleOwner, asyncProp: KProperty1<State, Async<T>>, onProcess: (() -> Unit)? = null, onFail: ((Throwable) -> Unit)? = null, onSuccess: ((T) -> Unit)? = null)

    /**
     * mapper turns each item into the stored value, and asyncSetter copies each Async stage into
     * the state.
     */
    fun <T, V> Single<T>.execute(mapper: (T) -> V, asyncSetter: State.(Async<V>) -> State): Disposable

    fun <T, V> Observable<T>.execute(mapper: (T) -> V, asyncSetter: State.(Async<V>) -> State): Disposable

    fun Disposable.disposeOnClear(): Disposable
}
