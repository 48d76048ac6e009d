package cn.dralatia.android.qulocation

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Starts the client on subscribe and emits each fix; a fix with an error code ends the stream with
 * that error. Disposing stops the client but keeps it, since every locate() shares it.
 */
internal class LocationObservable(private val client: AMapLocationClient) : Observable<AMapLocation>() {

    override fun subscribeActual(observer: Observer<in AMapLocation>) {
        val listener = Listener(client, observer)
        observer.onSubscribe(listener)
        client.setLocationListener(listener)
        client.startLocation()
    }

    private class Listener(
            private val client: AMapLocationClient,
            private val observer: Observer<in AMapLocation>) : AMapLocationListener, Disposable {
        private var disposed = false

        override fun onLocationChanged(location: AMapLocation) {
            if (disposed) return
            if (location.errorCode == 0) {
                observer.onNext(location)
            } else {
                dispose()
                observer.onError(Throwable("errorCode=${location.errorCode}, errorInfo=${location.errorInfo}"))
            }
        }

        override fun isDisposed() = disposed

        override fun dispose() {
            if (disposed) return
            disposed = true
            client.stopLocation()
            client.unRegisterLocationListener(this)
        }
    }
}
