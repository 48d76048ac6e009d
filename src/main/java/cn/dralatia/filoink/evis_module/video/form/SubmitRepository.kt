/*
 * Requests an RTMP url for a video evidence item from the forensics API, using the video category
 * type, the given name, the device id and the coordinates. It fails early with a Single error when
 * the device id is null or empty or either coordinate is null; otherwise the API result passes
 * through the shared handle() step.
 */
package cn.dralatia.filoink.evis_module.video.form

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.RtmpRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceRepo

import io.reactivex.Single

class SubmitRepository : BaseEvidenceRepo() {
    private val forensicsApi = QuClient.INSTANCE.provideApi(ForensicsApi::class.java)
    fun submit(name: String, uuid: String?, lat: Double?, lng: Double?): Single<Any> {
        // Without a device id or location the RTMP url can't be requested
        return if (uuid.isNullOrEmpty() || lat == null || lng == null) {
            // The error has code -1 and the current time, so subscribers get it through their
            // ordinary error path without any request being made.
            Single.error<Any>(NetworkError("设备标识获取失败", -1, System.currentTimeMillis()))
        } else {
            // Coordinates are sent as their Double text form, so 31.25 becomes "31.25".
            forensicsApi.rtmp(
                RtmpRequest(
                    lat = lat.toString(),
                    long = lng.toString(),
                    fileName = name,
                    picExt = CategoryType.Video.type,
                    deviceId = uuid,
                )
            )
                .handle()
        }
    }
}
