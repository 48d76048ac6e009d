package cn.dralatia.filoink.baselib.dto

/**
 * The server's envelope: code 0 is success and data the answer; any other code is an error with
 * its message.
 */
data class FLResult<T>(
        val code: Int,
        val message: String,
        val data: T
)
