package cn.dralatia.filoink.evis_module

import android.util.Log

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteResponse

/**
 * Logs every route request, then lets it go on unchanged.
 */
class LoggerInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        Log.d("evis_module", "route ${request.path} ${request.extras}")
        return chain.proceed(request)
    }
}
