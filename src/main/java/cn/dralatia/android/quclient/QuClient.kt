package cn.dralatia.android.quclient

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the HTTP services: JSON through Gson, calls as RxJava 2 streams, on OkHttp.
 */
class QuClient private constructor() {

    private lateinit var retrofit: Retrofit

    /**
     * Sets the server (its root, ending in "/") and the interceptors every call goes through;
     * call it before the first provideApi.
     */
    fun configure(baseUrl: String, vararg interceptors: Factory<Interceptor>) {
        val client = OkHttpClient.Builder()
            .apply { interceptors.forEach { addInterceptor(it.get()) } }
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <T> provideApi(clazz: Class<T>): T = retrofit.create(clazz)

    companion object {
        val INSTANCE = QuClient()
    }
}
