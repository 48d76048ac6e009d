// Stand-in for the "simple location tracker" library (fr.quentinklein.slt), which no registry serves:
// it hands on to the platform's LocationManager, listening on every enabled provider, and passes each
// fix to onLocationFound on the main thread. No timeout is set by its callers, so onTimeout is not
// called.
package fr.quentinklein.slt;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public abstract class LocationTracker {
    private final LocationManager locationManager;
    private final LocationListener listener = this::onLocationFound;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public void startListening() {
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        }
    }

    public void stopListening() {
        locationManager.removeUpdates(listener);
    }

    public abstract void onLocationFound(Location location);

    public abstract void onTimeout();
}
