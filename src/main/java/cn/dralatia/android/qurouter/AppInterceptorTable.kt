/*
 * Adds the app's LoggerInterceptor, then DevelopingInterceptor, as global interceptors on
 * Router.getInstance() when register is called.
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.DevelopingInterceptor
import cn.dralatia.filoink.LoggerInterceptor

class AppInterceptorTable : InterceptorTable {

    override fun register() {
        Router.getInstance().addGlobalInterceptor(LoggerInterceptor())
        Router.getInstance().addGlobalInterceptor(DevelopingInterceptor())
    }
}
