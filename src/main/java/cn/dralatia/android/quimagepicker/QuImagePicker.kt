package cn.dralatia.android.quimagepicker

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.dralatia.android.qufilepicker.parse as pathOf

import io.reactivex.Observable

import java.io.File

private val TAG = ProxyFragment::class.java.name

/**
 * Picks one image: the gallery offers the given mime types, the cameras write a new file.
 */
class QuImagePicker(private val proxy: Proxy, private val mimeType: List<String>) {
    fun goForResult(mediaType: MediaType): Observable<Uri> = when (mediaType) {
        is MediaType.Gallery -> proxy.startGalleryForResult(mediaType, mimeType)
        else -> proxy.startCameraForResult(mediaType)
    }
}

fun Fragment.imagePicker(mimeType: List<String>) = QuImagePicker(childFragmentManager.proxy(), mimeType)

fun FragmentActivity.imagePicker(mimeType: List<String>) = QuImagePicker(supportFragmentManager.proxy(), mimeType)

/**
 * The headless fragment is added at once, so it can start the picker when the result is
 * subscribed to.
 */
private fun FragmentManager.proxy(): ProxyFragment =
    findFragmentByTag(TAG) as? ProxyFragment
        ?: ProxyFragment().also { beginTransaction().add(it, TAG).commitNow() }

/**
 * From Android N a file:// uri may not leave the app, so the camera gets one from the app's
 * FileProvider (the <provider> in the manifest, with R.xml.file_paths).
 */
fun getUriFromFile(context: Context?, file: File): Uri =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(context!!, context.packageName + ".fileprovider", file)
    } else {
        Uri.fromFile(file)
    }

/**
 * The gallery's answer as a file:// uri of the picked image; no answer gives Uri.EMPTY.
 */
fun Uri?.parse(context: Context?): Uri = this?.let { Uri.fromFile(File(it.pathOf(context!!))) } ?: Uri.EMPTY
