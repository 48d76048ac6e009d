@file:JvmName("UserCentreActivityKt")

package cn.dralatia.filoink.account_module.userCentre

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.account_module.userCentre.delegate.ClearDelegate
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth

import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * These are the bottom-sheet titles and also the keys matched in pickPhotoBy.
 */
const val PHOTO = "拍照"
const val GALLERY = "从手机相册中选择"

val MIME_TYPES = listOf("image/bmp", "image/jpeg", "image/jpeg", "image/png")

val PERMISSIONS = listOf(Manifest.permission.CAMERA)

/**
 * The rows with the cache row's size set to 0, after the cache was emptied.
 */
fun List<ItemVO>.clearCacheNewList(): List<ItemVO> = map { if (it is ClearDelegate.State) it.copy(cacheSize = 0L) else it }

/**
 * Stores the fetched auth info; the store then refreshes the profile, which redraws the rows.
 */
val onResumeConsumer = Consumer<FLResult<AuthInfoResp>> { SpfDelight.INSTANCE.dispatch(OnAuth(it)) }

val logoutConsumer = Consumer<Long> { SpfDelight.INSTANCE.dispatch(OnLogout) }

/**
 * The camera permission was refused (requestCameraDenied1), or the user came back from the
 * settings screen (requestCameraDenied2), where a new tap asks again.
 */
val requestCameraDenied1: () -> Unit = { BaseApp.INSTANCE.showToast("未获得相机权限，无法拍照") }

val requestCameraDenied2: () -> Unit = {}

/**
 * Crops the picked picture to its centred square and writes it to the cache folder as a JPEG.
 */
fun toImageCropTransformer(activity: FragmentActivity) = ObservableTransformer<Uri, File> { upstream ->
    upstream.observeOn(Schedulers.io()).map { uri ->
        val picture = activity.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        val side = minOf(picture.width, picture.height)
        val square = Bitmap.createBitmap(picture, (picture.width - side) / 2, (picture.height - side) / 2, side, side)
        File(activity.cacheDir, "avatar.jpg").apply {
            outputStream().use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }
}
