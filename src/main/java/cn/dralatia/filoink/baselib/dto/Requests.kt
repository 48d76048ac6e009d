/*
 * Holds the bodies posted to the server: login, registration or reset with an SMS code, password
 * and username changes, e-mail binding, code requests, notarisation, evidence and RtmpRequest.
 * Each is a plain data class with no defaults, so every field must be given.
 */
package cn.dralatia.filoink.baselib.dto

data class SessionRequest(val password: String, val phone: String)

data class RegisterOrResetRequest(val code: String, val password: String, val phone: String)

data class ModifyPwdRequest(val oldPassword: String, val newPassword: String)

data class ModifyUsernameRequest(val username: String)

data class BindEmailRequest(val email: String, val code: String)

/**
 * type 0 asks a code for registering, 1 for resetting the password.
 */
data class GetSmsCodeRequest(val phone: String, val type: Int)

data class GetEmailCodeRequest(val email: String)

/**
 * type 1 notarises an evidence (file or content), 2 a forensics record.
 */
data class NotarizeRequest(val id: String, val type: Int)

data class EvidenceRequest(
        val name: String,
        val key: FileResponse?,
        val content: String?,
        val type: Int,
        val reportId: String,
        val lat: String,
        val lng: String
)

data class RtmpRequest(
        val lat: String,
        val long: String,
        val fileName: String,
        val picExt: Int,
        val deviceId: String
)
