/*
 * Rescales the density values in DisplayMetrics so that the activity's pixel width equals
 * designSize dp, and restores the system values on request. adapt writes into both the activity's
 * and the application's metrics objects, and cancelAdapt copies the system metrics back into both.
 * isAdapt detects a change by comparing the application's density with the system's.
 */
package cn.dralatia.android.quscreenadapter

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * Implementation of the QuAdapter interface that can be used in an
 * application to auto adapt activities to a particular design size.
 */
class QuAdapterImpl(
        private val application: Application
) : QuAdapter {

    override fun adapt(activity: Activity, designSize: Int) {
        val systemDisplayMetrics = Resources.getSystem().displayMetrics
        val applicationDisplayMetrics = application.resources.displayMetrics
        val activityDisplayMetrics = activity.resources.displayMetrics

        // Example: a 1080-pixel-wide activity with designSize 360 gives a density of 3.0, so 360
        // dp spans the full width.
        val targetDensity = activityDisplayMetrics.widthPixels.toFloat() / designSize
        // Keeps the user's font-scale ratio: with a system density of 2.0 and scaledDensity of
        // 2.4, the 1.2 ratio turns a 3.0 target into 3.6.
        val targetScaleDensity = targetDensity * (systemDisplayMetrics.scaledDensity / systemDisplayMetrics.density)
        val targetDensityDpi = DisplayMetrics.DENSITY_DEFAULT * targetDensity

        // Change the activity display metrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaleDensity
        // densityDpi is truncated, so 160 × 3.0 gives 480, but 160 × 2.7 gives 432.
        activityDisplayMetrics.densityDpi = targetDensityDpi.toInt()

        // Change the application display metrics
        applicationDisplayMetrics.density = targetDensity
        applicationDisplayMetrics.scaledDensity = targetScaleDensity
        applicationDisplayMetrics.densityDpi = targetDensityDpi.toInt()
    }

    override fun cancelAdapt(activity: Activity) {
        val systemDisplayMetrics = Resources.getSystem().displayMetrics
        val applicationDisplayMetrics = application.resources.displayMetrics
        val activityDisplayMetrics = activity.resources.displayMetrics

        activityDisplayMetrics.density = systemDisplayMetrics.density
        activityDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity
        activityDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi
        
        applicationDisplayMetrics.density = systemDisplayMetrics.density
        applicationDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity
        applicationDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi
    }

    override fun isAdapt(): Boolean {
        val systemDisplayMetrics = Resources.getSystem().displayMetrics
        val applicationDisplayMetrics = application.resources.displayMetrics
        // Only density is compared, so an adapt whose target equals the system density reports
        // false.
        return systemDisplayMetrics.density != applicationDisplayMetrics.density
    }

}
