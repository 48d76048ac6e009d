/*
 * Holds a user profile record with a default on every property, so a no-argument instance can be
 * built; email and name are the only nullable fields.
 */
package cn.dralatia.filoink.baselib.dto

data class ProfileResponse(
        val authStatus: Int = 0,
        val authType: Int = 0,
        val createTime: String = "",
        val email: String? = "",
        val eviCount: Int = 0,
        val eviUsed: Int = 0,
        val forCount: Int = 0,
        val forUsed: Int = 0,
        val head: Head = Head(),
        val id: String = "",
        val name: String? = "",
        val phone: String = "",
        val username: String = ""
) {
        /**
         * Nested record whose own defaults let the outer head property default to Head().
         */
        data class Head(
                val hash: String = "",
                val name: String = "",
                val type: Int = 0,
                val url: String = ""
        )
}
