package cn.dralatia.filoink

import android.app.Application
import android.util.Log

import cn.dralatia.android.livepusher.tx_adapter.TXInitializerFactory
import cn.dralatia.android.livepusher_sdk.LivePusherSDK
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Account_moduleInterceptorTable
import cn.dralatia.android.qurouter.Account_moduleRouteTable
import cn.dralatia.android.qurouter.AppInterceptorTable
import cn.dralatia.android.qurouter.AppRouteTable
import cn.dralatia.android.qurouter.Evis_moduleInterceptorTable
import cn.dralatia.android.qurouter.Evis_moduleRouteTable
import cn.dralatia.android.qurouter.InterceptorTable
import cn.dralatia.android.qurouter.Media_moduleRouteTable
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.RouteTable
import cn.dralatia.android.quscreenadapter.QuScreenAdapter
import cn.dralatia.filoink.baselib.http.token.TokenInterceptorFactory
import cn.dralatia.filoink.baselib.spf.SpfDelight

import com.blankj.utilcode.util.Utils

import io.reactivex.plugins.RxJavaPlugins

/**
 * The application: starts, before the first screen, what the screens take as given.
 */
class BaseApp : Application() {

    override fun onCreate() {
        INSTANCE = this
        super.onCreate()
        Utils.init(this)
        // The saved app state is loaded before any screen or request reads it.
        SpfDelight.INSTANCE = SpfDelight(this)
        QuClient.INSTANCE.configure(getString(R.string.server_url), TokenInterceptorFactory.INSTANCE)
        // Route tables, then interceptor tables (the app's, with its logger, first): one line each.
        listOf<RouteTable>(
            AppRouteTable(),
            Media_moduleRouteTable(),
            Account_moduleRouteTable(),
            Evis_moduleRouteTable(),
        ).forEach { it.register() }
        listOf<InterceptorTable>(
            AppInterceptorTable(),
            Account_moduleInterceptorTable(),
            Evis_moduleInterceptorTable(),
        ).forEach { it.register() }
        QuActivityManager.INSTANCE.init(this)
        QuScreenAdapter.Builder(this).build().initialize()
        // No key or licence is given: the pusher's licence check refuses until one is.
        LivePusherSDK.Builder().setFactory(TXInitializerFactory(this)).build().initialize()
        // Several requests subscribe without an error consumer; a failed one is logged, not fatal.
        RxJavaPlugins.setErrorHandler { Log.w("BaseApp", "undelivered error", it) }
    }

    companion object {
        lateinit var INSTANCE: BaseApp
            private set
    }
}
