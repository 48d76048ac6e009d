package cn.dralatia.android.qupermission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.permission() = Boot(Source(this))

fun Fragment.permission() = Boot(Source(requireActivity()))

@JvmName("permissionOf")
fun permission(activity: FragmentActivity) = activity.permission()

/**
 * Where a request comes from; the dialogs of the callbacks show in its fragmentManager.
 */
class Source(val activity: FragmentActivity) {
    val fragmentManager get() = activity.supportFragmentManager

    internal fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    internal fun showRationale(permission: String) =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}

/**
 * True when a permission is refused and the system will not ask for it again.
 */
fun Source.hasAlwaysDeniedPermission(permissions: List<String>) =
    permissions.any { !isGranted(it) && !showRationale(it) }

interface RequestExecutor {
    fun execute()

    fun cancel()
}

/**
 * The name of a permission as the dialogs show it.
 */
fun String.transforme() = when (this) {
    Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储空间"
    Manifest.permission.READ_PHONE_STATE -> "设备信息"
    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> "地理位置"
    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE -> "WLAN"
    Manifest.permission.CAMERA -> "相机"
    Manifest.permission.RECORD_AUDIO -> "麦克风"
    else -> this
}
