/*
 * Turns actions into new AppState values. Each reducer reacts to a single action type and returns
 * the old state unchanged for every other action, so all of them can be run on any action. Only
 * the slice the action concerns is replaced, and the other slices are carried over by copy.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.po.AuthState
import cn.dralatia.filoink.baselib.po.LoginState
import cn.dralatia.filoink.baselib.po.NotarizeState
import cn.dralatia.filoink.baselib.spf.action.OnGuide
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import cn.dralatia.filoink.baselib.spf.action.OnNotarize

/**
 * The auth info as GET v2/auth answered; profileMiddleware refetches the profile on it.
 */
data class OnAuth(val result: FLResult<AuthInfoResp>) : Action

fun loginReducer(oldState: AppState, action: Action): AppState =
    if (action is OnLogin) oldState.copy(login = LoginState(action.token)) else oldState

fun notarizeReducer(oldState: AppState, action: Action): AppState =
    if (action is OnNotarize) oldState.copy(notarize = NotarizeState(action.id)) else oldState

/**
 * Copies the existing config rather than building a new one, so only showGuide changes.
 */
fun configReducer(oldState: AppState, action: Action): AppState =
    if (action is OnGuide) oldState.copy(config = oldState.config.copy(showGuide = false)) else oldState

/**
 * A result without data (an error answer) leaves the auth state as it was.
 */
fun authReducer(oldState: AppState, action: Action): AppState {
    // A non-OnAuth action and an answer with null data both give null here.
    val info: AuthInfoResp? = (action as? OnAuth)?.result?.data
    return if (info != null) {
        oldState.copy(authState = AuthState(info.authType, info.authStatus, info.isAuth))
    } else {
        oldState
    }
}
