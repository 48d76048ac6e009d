package cn.dralatia.android.quscreenadapter

import android.app.Activity

/**
 * Interface that defines functions that should be implemented by any
 * implementation of an adaptation library.
 *
 * You can implement an adaptation based on what your needs are.
 */
interface QuAdapter {

    /**
     * Function that applies the adaptation to the display metrics of the activity.
     *
     * @param activity Activity to be adapted.
     * @param designSize The design size based on which the screen has
     * to be adapted.
     */
    fun adapt(activity: Activity, designSize: Int)

    /**
     * Function that cancels the adaptation applied by the adapt function
     * and puts back the system display metrics.
     *
     * @param activity Activity for which adaptation has to be cancelled.
     */
    fun cancelAdapt(activity: Activity)

    /**
     * Function that checks if the adaptation has been applied or not to
     * the application context.
     *
     * @return true if the adaptation has been applied to the application
     * context else false.
     */
    fun isAdapt(): Boolean

}
