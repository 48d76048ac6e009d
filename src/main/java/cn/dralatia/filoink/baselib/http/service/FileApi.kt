/*
 * Retrofit declarations for uploading an attachment and for downloading from an absolute URL.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.FileResponse

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileApi {
    @Multipart
    @POST("v2/attachment")
    fun file(@Part body: MultipartBody.Part, @Query("type") type: Int? = null): Single<FLResult<FileResponse>>

    @Streaming
    @GET
    fun stream(@Url url: String): Observable<ResponseBody>
}
