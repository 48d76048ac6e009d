package cn.dralatia.filoink.baselib.po

import cn.dralatia.filoink.constants.AuthStatus
import cn.dralatia.filoink.constants.AuthType

/**
 * The slices of AppState. Every field has a default, so a slice missing from the saved state
 * reads as empty.
 */
data class LoginState(val token: String = "") {
    fun isLogin(): Boolean = token.isNotEmpty()
}

/**
 * The cached profile; authStatus is the profile's own (2 = certified).
 */
data class ProfileState(
    val avatar: String = "",
    val userName: String = "",
    val mobile: String = "",
    val email: String = "",
    val authType: Int = AuthType.TYPE_NONE,
    val authStatus: Int = 0,
    val eviUsed: Int = 0,
    val eviTotal: Int = 0,
    val forUsed: Int = 0,
    val forTotal: Int = 0
)

/**
 * The id of the last evidence sent for notarisation.
 */
data class NotarizeState(val id: String = "")

data class ConfigState(val showGuide: Boolean = true)

data class AuthState(
    val type: Int = AuthType.TYPE_NONE,
    val status: Int = AuthStatus.DEFAULT,
    val isAuth: Boolean = false
)
