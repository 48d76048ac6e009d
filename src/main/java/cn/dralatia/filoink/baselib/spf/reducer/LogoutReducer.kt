/*
 * On OnLogout, resets the login, profile and auth slices to their defaults and keeps notarize and
 * config. Any other action returns the old state object unchanged.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.po.AuthState
import cn.dralatia.filoink.baselib.po.LoginState
import cn.dralatia.filoink.baselib.po.ProfileState
import cn.dralatia.filoink.baselib.spf.action.OnLogout

fun logoutReducer(oldState: AppState, action: Action): AppState {
    return if (action is OnLogout) {
        oldState.copy(
            login = LoginState(),
            profile = ProfileState(),
            authState = AuthState()
        )
    } else {
        oldState
    }
}
