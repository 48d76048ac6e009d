@file:JvmName("UserCentreActivityKt")

package cn.dralatia.filoink.account_module.userCentre

import android.Manifest

/**
 * These are the bottom-sheet titles and also the keys matched in pickPhotoBy.
 */
const val PHOTO = "拍照"
const val GALLERY = "从手机相册中选择"

val MIME_TYPES = listOf("image/bmp", "image/jpeg", "image/jpeg", "image/png")

val PERMISSIONS = listOf(Manifest.permission.CAMERA)
