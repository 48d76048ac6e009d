/*
 * Turns a picked Uri into a file-system path string. parse first checks whether the Uri is a
 * document Uri and then routes it by provider authority. The external storage handler builds a
 * path from the document id. The media and download handlers read MediaStore's _data column
 * through getDataColumn. A plain content Uri goes straight to that lookup, and a file Uri gives
 * back its own path.
 */
package cn.dralatia.android.qufilepicker

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import java.io.File

fun Uri.isDocumentUri(context: Context) = DocumentsContract.isDocumentUri(context, this)

fun Uri.isExternalStorageDocument() = "com.android.externalstorage.documents" == authority

fun Uri.isDownloadDocument() = "com.android.providers.downloads.documents" == authority

fun Uri.isMediaDocument() = "com.android.providers.media.documents" == authority

/**
 * Returns a file-system path, or "" for other schemes or a content lookup without a row;
 * unsupported document providers and a failed lookup throw.
 */
fun Uri.parse(context: Context): String {
    val uri = this
    // The document check comes first because document Uris also use the content scheme; otherwise
    // they would skip the per-provider handling.
    return when {
        uri.isDocumentUri(context) -> when {
            uri.isExternalStorageDocument() -> handleExternalStorageDocument(uri)
            uri.isDownloadDocument() -> handleDownloadDocument(uri, context)
            uri.isMediaDocument() -> handleMediaDocument(uri, context)
            else -> throw IllegalStateException("unsupported document")
        }
        uri.scheme.equals("content", ignoreCase = true) -> getDataColumn(context, uri)
        uri.scheme.equals("file", ignoreCase = true) -> uri.path ?: ""
        else -> ""
    }
}

/**
 * The id "primary:DCIM/a.jpg" becomes the external storage directory + "/DCIM/a.jpg"; an id with
 * no ":" throws IndexOutOfBoundsException at it[1].
 */
private fun handleExternalStorageDocument(uri: Uri) = DocumentsContract.getDocumentId(uri)
    .split(":").let {
        val type = it[0]
        when {
            "primary".equals(type, ignoreCase = true) ->
                Environment.getExternalStorageDirectory().toString() + File.separator + it[1]
            else -> throw IllegalStateException("non-primary volumes")
        }
    }

private fun handleMediaDocument(uri: Uri, context: Context) = DocumentsContract.getDocumentId(uri)
    .split(":").let {
        val type = it[0]
        // The id "image:42" picks the Images table and looks up the row with _id 42.
        val contentUri = when (type) {
            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> throw IllegalStateException("unknown type: $type")
        }
        getDataColumn(context, contentUri, "_id=?", arrayOf(it[1]))
    }

private fun handleDownloadDocument(uri: Uri, context: Context) = DocumentsContract.getDocumentId(uri)
    .let {
        when {
            // The id "raw:/storage/x.pdf" already holds the path and yields "/storage/x.pdf".
            it.startsWith("raw:") -> it.replaceFirst("raw:", "")
            // Below O the id is numeric and appended to the public downloads uri; a non-numeric id
            // throws NumberFormatException.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                val download = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), it.toLong())
                getDataColumn(context, download)
            }
            else -> {
                // From O on, the document Uri itself is queried for its data column.
                getDataColumn(context, uri)
            }
        }
    }

// Reads the _data column of the first matching row; returns "" when there is none, and a failed
// query throws its error.
private fun getDataColumn(context: Context, uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null): String {
    var cursor: Cursor? = null
    try {
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        // A null cursor or an empty one falls through to the "" result.
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            // Throws if the provider's result has no _data column.
            val index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            return cursor.getString(index)
        }
    } finally {
        // Runs on the early return and on a throw as well, so the cursor is closed on every path.
        cursor?.close()
    }
    return ""
}
