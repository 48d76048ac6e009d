/*
 * QuImagePicker sends Gallery to startGalleryForResult and both cameras to startCameraForResult,
 * each answering with an Observable<Uri>.
 */
package cn.dralatia.android.quimagepicker

import android.net.Uri

import io.reactivex.Observable

interface Proxy {
    fun startCameraForResult(mediaType: MediaType): Observable<Uri>

    fun startGalleryForResult(mediaType: MediaType, mimeType: List<String>): Observable<Uri>
}
