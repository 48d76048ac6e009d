/*
 * Uploads a local file through FileApi as one multipart part; the returned Single still holds the
 * raw FLResult envelope, so callers apply handle() themselves.
 */
package cn.dralatia.filoink.baselib.http

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.FileResponse
import cn.dralatia.filoink.baselib.http.service.FileApi

import io.reactivex.Single

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FileRepository {
    private val fileApi: FileApi = QuClient.INSTANCE.provideApi(FileApi::class.java)

    /**
     * 上传文件
     */
    fun upload(file: File, type: Int?): Single<FLResult<FileResponse>> = fileApi.file(file.toFormData(), type)

    private fun File.toFormData(): MultipartBody.Part {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), this)
        // The filename keeps only the extension, so photo.jpg is sent as file.jpg under the field
        // name files.
        return MultipartBody.Part.createFormData("files", "file.${this.extension}", requestBody)
    }
}
