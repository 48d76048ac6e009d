/*
 * Copies the fetched user data from an OnProfile action into the profile slice, leaving other
 * slices and unlisted profile fields as they were.
 */
package cn.dralatia.filoink.baselib.spf.reducer

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.action.OnProfile

/**
 *class: ProfileReducer
 *desc: 根据 OnProfile 更新用户信息
 **/
fun profileReducer(oldState: AppState, action: Action): AppState {
    return if (action is OnProfile) {
        // A null email becomes an empty string. The avatar comes from head.url, and forCount and
        // eviCount fill forTotal and eviTotal.
        oldState.copy(
            profile = oldState.profile.copy(
                avatar = action.data.head.url,
                userName = action.data.username,
                mobile = action.data.phone,
                email = action.data.email?:"",

                authType = action.data.authType,
                authStatus = action.data.authStatus,
                forUsed = action.data.forUsed,
                forTotal = action.data.forCount,
                eviUsed = action.data.eviUsed,
                eviTotal = action.data.eviCount
            )
        )
    } else {
        oldState
    }
}
