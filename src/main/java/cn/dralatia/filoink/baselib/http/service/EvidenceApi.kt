/*
 * Retrofit declarations for evidence: adding a record, listing a page filtered by type and
 * fetching one record's details, each answering with an FLResult as a Single.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.EvidenceDetailResponse
import cn.dralatia.filoink.baselib.dto.EvidenceListResponse
import cn.dralatia.filoink.baselib.dto.EvidenceRequest
import cn.dralatia.filoink.baselib.dto.FLResult

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 存证
 */
interface EvidenceApi {

    @POST("v2/evidence/add")
    fun evidence(@Body body: EvidenceRequest): Single<FLResult<Any>>

    /**
     * Overloads evidence with the add call; Kotlin picks by arguments, a body versus three Int
     * query values.
     */
    @GET("v2/evidence/list")
    fun evidence(
        @Query("page") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int
    ): Single<FLResult<EvidenceListResponse>>

    @GET("v2/evidence/details")
    fun detail(@Query("evidenceId") id: String): Single<FLResult<EvidenceDetailResponse>>
}
