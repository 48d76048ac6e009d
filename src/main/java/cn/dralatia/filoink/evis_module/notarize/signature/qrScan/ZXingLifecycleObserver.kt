/*
 * Ties ZXingView scanning to a Lifecycle and registers itself in init, so constructing it is the
 * only setup needed. On resume it starts spotting if camera permission is held. On pause it stops,
 * and on destroy it releases the view.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import android.Manifest
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.bingoogolapple.qrcode.zxing.ZXingView
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.extensions.checkHasPermission

class ZXingLifecycleObserver(private val zxingView:ZXingView,private val lifecycle: Lifecycle) : LifecycleObserver {
    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.d("ZXingLifecycleObserver", "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Checks against the application context. On the first resume, before the permission
        // dialog is answered, this skips, and initZXING starts scanning instead.
        if (checkHasPermission(BaseApp.INSTANCE, Manifest.permission.CAMERA)) {
            zxingView.startSpot()
        }
    }


    // The camera goes while the screen is paused; onResume opens it again.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        zxingView.stopSpot()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.d("ZXingLifecycleObserver", "ON_DESTROY")
        // Lets the view release its camera and decoder resources once the screen is gone.
        zxingView.onDestroy()
    }

}
