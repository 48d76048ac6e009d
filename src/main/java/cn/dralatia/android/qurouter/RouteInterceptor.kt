package cn.dralatia.android.qurouter

import android.content.Context
import android.content.Intent
import android.os.Bundle

interface RouteInterceptor {

    /**
     * Returns chain.proceed(request) to go on (possibly with a changed copy of the request), or a
     * RouteResponse of its own to stop here.
     */
    fun intercept(chain: Chain): RouteResponse

    interface Chain {
        fun request(): RouteRequest

        fun proceed(request: RouteRequest): RouteResponse
    }
}

/**
 * What is to be opened and from where; an interceptor redirects with copy(path = ...).
 */
data class RouteRequest(
    val path: String,
    val extras: Bundle,
    val flags: Int,
    val context: Context
)

/**
 * The Intent to start, or null when an interceptor stopped the request.
 */
class RouteResponse(val intent: Intent?)
