/*
 * Supplies one shared OkHttp interceptor that copies each outgoing request with an x-access-token
 * header, replacing any existing value, and passes the copy on.
 */
package cn.dralatia.filoink.baselib.http.token

import cn.dralatia.android.quclient.Factory
import cn.dralatia.filoink.baselib.spf.SpfDelight
import okhttp3.Interceptor

/**
 *class: TokenInterceptorFactory
 *desc: 请求头自动添加
 **/
class TokenInterceptorFactory private constructor() : Factory<Interceptor> {

    override fun get() = Interceptor {
        val request = it.request().newBuilder().apply {
            header("x-access-token", token)
        }.build()
        it.proceed(request)
    }

    /**
     * Read again on every request, so a token stored after login is used without rebuilding the
     * interceptor.
     */
    private val token
        get() = SpfDelight.INSTANCE.state.login.token


    companion object {
        val INSTANCE: Factory<Interceptor> by lazy { TokenInterceptorFactory() }
    }


}
