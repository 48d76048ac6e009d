/*
 * Resolves a request against a route table: matched() needs an exact key, and proceed() builds an
 * Intent for that key's Activity with the request's extras and flags added. proceed() throws for
 * an absent key.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.content.Intent

/**
 * Matches a key registered exactly as requested; all matchers rank alike.
 */
class RouteMatcher : Comparable<RouteMatcher> {

    fun matched(request: RouteRequest, routeTable: Map<String, Class<out Activity>>) =
        request.path in routeTable

    fun proceed(request: RouteRequest, routeTable: Map<String, Class<out Activity>>): Intent =
        Intent(request.context, routeTable.getValue(request.path))
            .putExtras(request.extras)
            .addFlags(request.flags)

    override fun compareTo(other: RouteMatcher) = 0
}
