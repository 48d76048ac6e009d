/*
 * Holds the whole app state as one immutable value, and each slice defaults to its empty state,
 * which is what logout restores for login, profile and auth.
 */
package cn.dralatia.filoink.baselib.po

import cn.dralatia.android.quredux.IState

data class AppState(
    val login: LoginState = LoginState(),
    val profile: ProfileState = ProfileState(),
    val notarize: NotarizeState = NotarizeState(),
    val config: ConfigState = ConfigState(),
    val authState: AuthState = AuthState()
) : IState
