/*
 * Retrofit declarations for the notarize flow: submitting a request, uploading a face picture and
 * a signature, and telling the server a QR code was scanned, which answers with a notarize ID.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.NotarizeRequest
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeBrushFaceBody
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeSignNameBody
import cn.dralatia.filoink.baselib.dto.notarize.RequestNotarizeID

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NotarizeApi {
    /**
     * Returns a Single while the other calls here return Observable, so handle() must match each
     * call's stream type.
     */
    @POST("v2/notarize")
    fun notarize(@Body body: NotarizeRequest): Single<FLResult<Any>>

    @POST("v2/notarize/brushFace")
    fun uploadUserFacePic(@Body body: NotarizeBrushFaceBody): Observable<FLResult<Unit>>

    @POST("v2/notarize/signature")
    fun uploadSignature(@Body body: NotarizeSignNameBody): Observable<FLResult<Unit>>

    /**
     * 通知服务器二维码已被扫描
     */
    @GET("v2/notarize/url")
    fun notifyServerQRCodeHasScan(
        @Query("id") id: String,
        @Query("sourceFrom") sourceFrom: String
    ): Observable<FLResult<RequestNotarizeID>>
}
