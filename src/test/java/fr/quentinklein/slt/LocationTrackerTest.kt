package fr.quentinklein.slt

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTrackerTest {

    @Test
    fun aLocationSetOnTheDeviceReachesTheCallerUntilItStopsListening() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val found = mutableListOf<Location>()
        val tracker = object : LocationTracker(app) {
            override fun onLocationFound(location: Location) { found += location }
            override fun onTimeout() {}
        }
        val device = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fix(latitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 121.47
            time = System.currentTimeMillis()
        }

        tracker.startListening()
        device.simulateLocation(fix(31.23))
        shadowOf(Looper.getMainLooper()).idle()
        tracker.stopListening()
        device.simulateLocation(fix(30.0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(31.23 to 121.47), found.map { it.latitude to it.longitude }.distinct())
    }
}
