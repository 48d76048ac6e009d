/*
 * Base activity that asks for location and Wi-Fi permissions right after creation and closes
 * itself on most refusals. Once the permissions are granted, it logs the location-service status
 * and the device address.
 */
package cn.dralatia.filoink.evis_module.audio.form

import android.Manifest
import android.os.Bundle
import android.util.Log

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qupermission.permission
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.utils.LocationUtils

import com.blankj.utilcode.util.DeviceUtils

abstract class BaseEvidenceUploadActivity : MVVMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Two of the three RuntimeDenied callbacks finish the activity; the middle one does
        // nothing, so in that case the screen stays open without the permissions.
        permission(this)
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
                    { finish() },
                    { },
                    { finish() })
            )
            .granted { // when all permission granted or already permission granted
                // The granted branch only writes log lines and keeps nothing for subclasses to
                // read.
                Log.d("BaseEvidence", "isLocationEnable ${LocationUtils.isLocationEnabled()}  ${LocationUtils.isGpsEnabled()}")
                Log.d("BaseEvidence", "macAddress ${DeviceUtils.getMacAddress()}")
            }
            .start()
    }

}
