package cn.dralatia.android.qufilepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.File

class ProxyFragment : Fragment(), Proxy {

    /**
     * Each request replaces this, so an earlier stream that has not finished never gets a result.
     */
    private var subject: Subject<Uri> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // Only request code 1 from performFileSearch is handled; a cancelled pick or missing data
        // emits nothing and leaves the stream open. A document whose path can't be read ends the
        // stream with that error.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                val uri = try {
                    handleUri(resultData.data)
                } catch (e: Exception) {
                    subject.onError(e)
                    return
                }
                subject.onNext(uri)
                subject.onComplete()
            }
        }
    }

    override fun startDocumentForResult(mimeType: List<String>) = PublishSubject.create<Uri>()
        .let {
            subject = it
            // The picker opens once for every subscription, so subscribing twice opens it twice.
            it.doOnSubscribe { performFileSearch(mimeType) }
        }

    private fun performFileSearch(mimeType: List<String>) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The wildcard type lets EXTRA_MIME_TYPES carry the real list of allowed types.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType.toTypedArray())
        startActivityForResult(intent, 1)
    }

    private fun handleUri(uri: Uri?) =
        uri?.let {
            // If the fragment is detached, context!! throws here, and the try in onActivityResult
            // turns that into onError.
            Uri.fromFile(File(it.parse(context!!)))
        } ?: Uri.EMPTY
}
