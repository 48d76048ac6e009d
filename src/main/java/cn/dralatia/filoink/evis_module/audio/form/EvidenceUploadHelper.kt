/*
 * Ties location tracking and a device address to a host's lifecycle so a form can attach
 * coordinates and a device identifier to an upload. On ON_CREATE it asks for location and Wi-Fi
 * permissions; once they are granted, it starts the tracker and stores the MAC address. ON_DESTROY
 * stops the tracker. Callers read latitude, longitude and getUUID, which stay null until a fix
 * arrives or permission is granted.
 */
package cn.dralatia.filoink.evis_module.audio.form

import android.Manifest
import android.location.Location
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import cn.dralatia.android.qupermission.permission
import cn.dralatia.filoink.baselib.RuntimeDenied

import com.blankj.utilcode.util.DeviceUtils

import fr.quentinklein.slt.LocationTracker

class EvidenceUploadHelper(
    private val activity: FragmentActivity,
    lifecycle: LifecycleOwner
) : LifecycleObserver {
    var currentLocation: Location? = null
    private var uuid: String? = null

    init {
        // Registering in init hooks onCreate and onDestroy to the owner; a lifecycle replays past
        // events to a late observer, so onCreate still runs.
        lifecycle.lifecycle.addObserver(this)
    }

    val latitude: Double?
        get() = currentLocation?.latitude

    val longitude: Double?
        get() = currentLocation?.longitude

    fun getUUID(): String? {
        // Drops the separators, so "a1:b2:c3:d4:e5:f6" becomes "a1b2c3d4e5f6"; returns null while
        // uuid is unset.
        return uuid?.replace(":","")
    }

    var locationTracker: LocationTracker = object : LocationTracker(activity.applicationContext) {
        override fun onLocationFound(location: Location) {
            // Each new fix replaces the previous one; onTimeout keeps the last known location.
            currentLocation = location
            Log.d("BaseEvidence", "location ${location.longitude} ")

        }

        override fun onTimeout() {
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        permission(activity)
            .runtime()
            .permission(
                listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE
                )
            )
            .denied(
                RuntimeDenied(
                    { activity.finish() },
                    { },
                    { activity.finish() })
            )
            .granted { // when all permission granted or already permission granted
                // Listening starts only after the grant; if permission is denied, uuid and the
                // location stay null, and SubmitRepository rejects the submit.
                locationTracker.startListening()
                uuid = DeviceUtils.getMacAddress()
                Log.d("BaseEvidence", "macAddress ${DeviceUtils.getMacAddress()}")

            }
            .start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // stopListening is called even if the tracker never started.
        locationTracker.stopListening()
    }

}
