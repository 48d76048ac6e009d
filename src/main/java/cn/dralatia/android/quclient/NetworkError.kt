package cn.dralatia.android.quclient

/**
 * A failure the server reported (its code and message), or a local one (code -1).
 */
class NetworkError(val msg: String, val code: Int, val time: Long) : RuntimeException(msg)
