/*
 * Declares two interfaces of identical shape, each with a lone register() method taking no
 * arguments and returning nothing.
 */
package cn.dralatia.android.qurouter

interface RouteTable {
    fun register()
}

interface InterceptorTable {
    fun register()
}
