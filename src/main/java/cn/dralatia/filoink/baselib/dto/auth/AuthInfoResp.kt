/*
 * Wraps the server's real-name auth answer and reads its outcome from the person record or the
 * organization record, chosen by type; any other type counts as neither authenticated nor
 * face-failed.
 */
package cn.dralatia.filoink.baselib.dto.auth

import cn.dralatia.filoink.constants.AuthStatus
import cn.dralatia.filoink.constants.AuthType

data class AuthInfoResp(
    val authOrgVO: AuthOrgVo?,
    val personInfoVO: PersonInfoVO?,
    val type: Int,
    val token: String? = null
) {
    val isAuth: Boolean
        get() = if (type == AuthType.TYPE_PERSON) {
            personInfoVO?.status == AuthStatus.Person.AUTH_SUCCEED
        } else if (type == AuthType.TYPE_COMPANY) {
            authOrgVO?.status == AuthStatus.Company.PERSON_SUCCEED
        } else {
            false
        }

    /**
     * 人脸识别 失败
     */
    val isFaceAuthFailed: Boolean
        get() = if (type == AuthType.TYPE_PERSON) {
            personInfoVO?.status == AuthStatus.Person.AUTH_FAILED
        } else if (type == AuthType.TYPE_COMPANY) {
            authOrgVO?.status == AuthStatus.Company.VERIFY_PERSON_FAIL
        } else {
            false
        }

    val authType: Int
        get() = type

    /**
     * authOrgVO wins regardless of type, so an answer carrying both reports the organization
     * status; with neither it gives AuthStatus.DEFAULT.
     */
    val authStatus: Int
        get() = authOrgVO?.status ?: personInfoVO?.status ?: AuthStatus.DEFAULT
}
