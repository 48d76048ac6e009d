/*
 * Builds an RTMP request for a screen-category record, or fails at once without any network call
 * when the device identifier or location is missing.
 */
package cn.dralatia.filoink.evis_module.screen.form

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.RtmpRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.evis_module.category.CategoryType
import io.reactivex.Single

class SubmitRepository {

    private val forensicsApi = QuClient.INSTANCE.provideApi(ForensicsApi::class.java)

    fun submit(name: String, uuid: String?, lat: Double?, lng: Double?): Single<Any> {
        // A null or empty uuid, or a null latitude or longitude, gives an error Single with code
        // -1 and the current time.
        return if (uuid.isNullOrEmpty() || lat == null || lng == null) {
            Single.error(NetworkError("设备标识获取失败", -1, System.currentTimeMillis()))
        } else {
            // Coordinates are sent as their Double string forms, so 31.5 becomes "31.5".
            forensicsApi.rtmp(RtmpRequest(lat.toString(), lng.toString(), name, CategoryType.Screen.type, uuid))
                .handle()
        }
    }
}
