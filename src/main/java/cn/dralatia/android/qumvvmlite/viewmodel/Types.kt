package cn.dralatia.android.qumvvmlite.viewmodel

import cn.dralatia.android.qumvvmlite.Action

typealias Reducer<S> = (S, Action) -> S

typealias Dispatcher = (Action) -> Unit

/**
 * Gets the store, the action and the next dispatcher; calling next passes the action on.
 */
typealias Middleware<S> = (IStore<S>, Action, Dispatcher) -> Unit
