package cn.dralatia.filoink

import android.util.Log

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteResponse

/**
 * Logs every route request (key, extras, flags), then lets it go on unchanged.
 */
class LoggerInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        Log.d("filoink", "route ${request.path} ${request.extras} flags=${request.flags}")
        return chain.proceed(request)
    }
}
