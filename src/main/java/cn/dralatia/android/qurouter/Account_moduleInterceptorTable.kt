/*
 * Registers the account module's LoggerInterceptor as a global interceptor on
 * Router.getInstance().
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.account_module.LoggerInterceptor

class Account_moduleInterceptorTable : InterceptorTable {

    override fun register() {
        Router.getInstance().addGlobalInterceptor(LoggerInterceptor())
    }
}
