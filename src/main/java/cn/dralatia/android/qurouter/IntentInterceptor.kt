/*
 * Resolves a request by asking each matcher, in sorted order, whether it matches against the
 * Router's route table, and letting the first that does produce the response.
 */
package cn.dralatia.android.qurouter

class IntentInterceptor(matchers: List<RouteMatcher>) :
    RouteInterceptor {

    private val matchers: List<RouteMatcher>

    init {
        // The sorted order sets priority, since the first match wins.
        this.matchers = matchers.sorted()
    }

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {

        val request = chain.request()
        val result = matchers
            .firstOrNull { matcher -> matcher.matched(request, Router.getInstance().routeTable()) }

        // If no matcher matches, this throws IllegalStateException with the request in its
        // message.
        checkNotNull(result) { "did not find matcher for request: $request" }

        return RouteResponse(result.proceed(request, Router.getInstance().routeTable()))
    }
}
