package cn.dralatia.android.qufilepicker

import android.net.Uri

import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable

/**
 * The fully qualified name keeps this tag distinct from the image picker's fragment of the same
 * simple name.
 */
private val TAG = ProxyFragment::class.java.name

/**
 * Picks one document of the given mime types and answers it as a file:// uri.
 */
class QuFilePicker(private val proxy: Proxy, private val mimeType: List<String>) {
    fun goForResult(): Observable<Uri> = proxy.startDocumentForResult(mimeType)
}

/**
 * The headless fragment is added at once, so it can open the picker when the result is subscribed
 * to.
 */
fun FragmentActivity.filePicker(mimeType: List<String>): QuFilePicker {
    val proxy = supportFragmentManager.findFragmentByTag(TAG) as? ProxyFragment
        ?: ProxyFragment().also { supportFragmentManager.beginTransaction().add(it, TAG).commitNow() }
    return QuFilePicker(proxy, mimeType)
}
