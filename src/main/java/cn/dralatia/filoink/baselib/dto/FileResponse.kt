package cn.dralatia.filoink.baselib.dto

/**
 * An uploaded file as the server keeps it: the same shape as the profile's head.
 */
data class FileResponse(
        val hash: String = "",
        val name: String = "",
        val type: Int = 0,
        val url: String = ""
)
