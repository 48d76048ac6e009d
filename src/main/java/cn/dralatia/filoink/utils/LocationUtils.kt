/*
 * Reads the device's location settings from the system LocationManager, which the getter fetches
 * from the application instance on each access.
 */
package cn.dralatia.filoink.utils

import android.content.Context
import android.location.LocationManager

import androidx.core.location.LocationManagerCompat

import cn.dralatia.filoink.BaseApp

object LocationUtils {

    private val locationManager
        get() = BaseApp.INSTANCE.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Whether the device's location setting is on, whatever the provider.
     */
    fun isLocationEnabled(): Boolean = LocationManagerCompat.isLocationEnabled(locationManager)

    /**
     * Looks at the GPS provider only, so it can be false while location as a whole is on.
     */
    fun isGpsEnabled(): Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}
