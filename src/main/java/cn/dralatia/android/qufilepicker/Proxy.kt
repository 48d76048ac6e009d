/*
 * Starts a document pick for the given mime types and answers with an Observable<Uri>.
 */
package cn.dralatia.android.qufilepicker

import android.net.Uri

import io.reactivex.Observable

interface Proxy {
    fun startDocumentForResult(mimeType: List<String>): Observable<Uri>
}
