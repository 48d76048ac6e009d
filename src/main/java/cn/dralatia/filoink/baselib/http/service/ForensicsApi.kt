/*
 * Retrofit declarations for posting an RTMP forensics request and fetching a forensics record by
 * its id, both returning a Single of the FLResult envelope.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.ForensicsDetailResponse
import cn.dralatia.filoink.baselib.dto.RtmpRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 司法
 */
interface ForensicsApi {

    @POST("v2/forensics/rtmp")
    fun rtmp(@Body body: RtmpRequest): Single<FLResult<Any>>

    @GET("v2/forensics/details")
    fun detail(@Query("forensicsId") id: String): Single<FLResult<ForensicsDetailResponse>>
}
