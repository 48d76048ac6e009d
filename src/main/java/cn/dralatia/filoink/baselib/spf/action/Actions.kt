/*
 * Holds the actions dispatched to the persisted store: login with a token, logout, a new profile,
 * a notarisation sent, and the guide seen.
 */
package cn.dralatia.filoink.baselib.spf.action

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.dto.ProfileResponse

data class OnLogin(val token: String) : Action

object OnLogout : Action

data class OnProfile(val data: ProfileResponse) : Action

data class OnNotarize(val id: String) : Action

/**
 * The guide has been seen.
 */
object OnGuide : Action
