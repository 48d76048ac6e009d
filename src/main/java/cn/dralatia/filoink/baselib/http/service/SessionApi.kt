/*
 * Declares the POST to v2/session; the answer's data is typed Any, so no payload shape is fixed.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.SessionRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 会话
 */
interface SessionApi {

    @POST("v2/session")
    fun session(@Body body: SessionRequest): Single<FLResult<Any>>
}
