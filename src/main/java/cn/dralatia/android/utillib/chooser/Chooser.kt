package cn.dralatia.android.utillib.chooser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.fragment.app.Fragment

/**
 * Opens a remote file in an app that can show it: ACTION_VIEW on url, typed by its extension, in a
 * chooser titled title. When no app can, notSupport runs instead.
 */
class Chooser(private val context: Context, private val title: String, private val url: String, private val notSupport: () -> Unit) {

    fun start() {
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url).lowercase())
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type ?: "*/*")
        if (url.isEmpty() || intent.resolveActivity(context.packageManager) == null) notSupport()
        else context.startActivity(Intent.createChooser(intent, title))
    }
}

fun Context.choose(title: String, url: String, notSupport: () -> Unit) = Chooser(this, title, url, notSupport)

fun Fragment.choose(title: String, url: String, notSupport: () -> Unit) = requireActivity().choose(title, url, notSupport)
