/*
 * A concrete BaseStore whose three arguments go straight to BaseStore's constructor.
 */
package cn.dralatia.android.quredux

class Store<S : IState>(initialState: S,
                        reducers: List<(S, Action) -> S>,
                        middleware: List<(IStore<S>, Action, (Action) -> Unit) -> Unit>) : BaseStore<S>(initialState, reducers, middleware)
