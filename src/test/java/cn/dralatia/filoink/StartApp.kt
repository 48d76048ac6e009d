/*
 * Launches whichever activity the manifest marks as launcher, with PERMISSIONS granted, and
 * reports the screen it settles on. It prints the activity's class name and visible texts on
 * stdout and writes a PNG of the decor view. Native graphics mode and the fixed 360x640dp xhdpi
 * qualifiers give a real drawing of a set size.
 */
package cn.dralatia.filoink

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.dralatia.filoink.splash.PERMISSIONS
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test: starts the manifest's launcher in BaseApp as a new user
 * would, with the permissions answered yes, and shows the screen it reaches: its texts on stdout
 * and a picture in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    @Suppress("UNCHECKED_CAST")
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*PERMISSIONS.toTypedArray())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class is resolved by name at run time, so the cast to Class<Activity> is unchecked,
        // which is why the warning is suppressed.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        // Idling after setup lets work posted during start run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        println("Screen: ${activity.javaClass.simpleName}")
        texts(screen).forEach { println("  $it") }
        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start-screen.png")
    }

    /**
     * Unlike AccountTest.texts, this skips views that are not shown and drops blank strings, so
     * the printout lists only what a user would see.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
