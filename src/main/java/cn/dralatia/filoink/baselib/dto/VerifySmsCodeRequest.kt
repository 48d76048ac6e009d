/*
 * Bundles a phone number, a code and an integer type into one request; all three are required.
 */
package cn.dralatia.filoink.baselib.dto

data class VerifySmsCodeRequest(
        val code: String,
        val phone: String,
        val type: Int
)
