@file:JvmName("SplashActivityKt")

package cn.dralatia.filoink.splash

import android.Manifest

/**
 * Runtime permissions requested on launch; the login route opens only from the granted callback.
 */
val PERMISSIONS = listOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.ACCESS_FINE_LOCATION)
