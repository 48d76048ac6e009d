/*
 * Wraps an AMap location client, set up through a fluent Builder, and exposes location results as
 * an RxJava Observable. Builder methods write straight into one AMapLocationClientOption. build()
 * passes that option and the application context to the private constructor, which creates the
 * client and applies the option before locate() can be called.
 */
package cn.dralatia.android.qulocation

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

import io.reactivex.Observable

class QuLocation private constructor(
        private val context: Context,
        private val option: AMapLocationClientOption) {

    /**
     * Declared before the init block, so the client already exists when the option is applied to
     * it.
     */
    private val client = AMapLocationClient(context.applicationContext)

    init {
        client.setLocationOption(option)
    }

    private constructor(builder: Builder) : this(
            builder.context.applicationContext,
            builder.aMapLocationClientOption)

    /**
     * Each call wraps the same shared client in a new observable.
     */
    fun locate(): Observable<AMapLocation> = LocationObservable(client)

    class Builder(val context: Context) {

        val aMapLocationClientOption = AMapLocationClientOption()

        fun needAddress(isNeedAddress:Boolean):Builder{
            aMapLocationClientOption.isNeedAddress = isNeedAddress
            return this
        }

        fun interval(interval: Long): Builder {
            aMapLocationClientOption.interval = interval
            return this
        }

        fun onceLocation(isOnceLocation:Boolean):Builder{
            aMapLocationClientOption.isOnceLocation = isOnceLocation
            return this
        }

        fun build() = QuLocation(this)
    }
}
