package cn.dralatia.filoink.evis_module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts a screen as the router would, with its permissions granted and the device at a fixed place. */
inline fun <reified A : Activity> launch(intent: Intent = Intent()): A {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    val activity = Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup().get()
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 31.23
        longitude = 121.47
        time = System.currentTimeMillis()
    })
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** Types the name on a capture form and taps the app bar's button. */
fun Activity.submit(name: String) {
    findViewById<View>(R.id.forensics_name).findViewById<EditText>(R.id.et_content).apply {
        check(requestFocus()) { "the name can't be typed" }
        setText(name)
    }
    findViewById<FLAppBar>(R.id.app_bar).findViewById<View>(R.id.fl_app_bar_submit).performClick()
}

/** The screen the activity started last, once it has started one. */
fun Activity.next(): Intent {
    until { shadowOf(this).peekNextStartedActivity() != null }
    return shadowOf(this).nextStartedActivity
}
