package cn.dralatia.filoink

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteResponse
import cn.dralatia.android.qurouter.Router

/**
 * A route whose screen is still in development (its key is in no route table) opens the "blank"
 * placeholder instead, with the same extras; every other route goes on unchanged.
 */
class DevelopingInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        if (request.path in Router.getInstance().routeTable()) return chain.proceed(request)
        return chain.proceed(request.copy(path = "blank"))
    }
}
