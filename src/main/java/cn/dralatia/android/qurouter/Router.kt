package cn.dralatia.android.qurouter

import android.app.Activity

/**
 * Opens screens by route key. Keys are matched exactly as they were registered.
 */
class Router private constructor() {

    private val routes = HashMap<String, Class<out Activity>>()
    private val interceptors = ArrayList<RouteInterceptor>()

    fun registerRoute(path: String, clazz: Class<out Activity>) {
        routes[path] = clazz
    }

    fun addGlobalInterceptor(interceptor: RouteInterceptor) {
        interceptors.add(interceptor)
    }

    fun routeTable(): Map<String, Class<out Activity>> = routes

    fun build(path: String) = RouteBuilder(path)

    /**
     * Global interceptors run in the order they were added, then the request's own, then
     * IntentInterceptor, which turns the key into an Intent.
     */
    internal fun route(request: RouteRequest, own: List<RouteInterceptor>): RouteResponse {
        val chain = interceptors + own + IntentInterceptor(listOf(RouteMatcher()))
        return RealChain(chain, 0, request).proceed(request)
    }

    private class RealChain(
        private val interceptors: List<RouteInterceptor>,
        private val index: Int,
        private val request: RouteRequest
    ) : RouteInterceptor.Chain {

        override fun request() = request

        override fun proceed(request: RouteRequest) =
            interceptors[index].intercept(RealChain(interceptors, index + 1, request))
    }

    companion object {
        val instance = Router()

        @JvmName("obtain")
        fun getInstance() = instance
    }
}
