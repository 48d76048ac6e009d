/*
 * Turns a recorded audio file, a device identifier and coordinates into an evidence upload,
 * passing the work to the inherited uploadEvidences with the audio category.
 */
package cn.dralatia.filoink.evis_module.audio.form

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceRepo

import io.reactivex.Single

import java.io.File

class SubmitRepository : BaseEvidenceRepo() {
    private val fileRepository =
        FileRepository()
    private val evidenceApi: EvidenceApi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)
    /**
     * Coordinates are sent as Double.toString text, so 31.5 becomes "31.5".
     */
    fun submit(
        name: String,
        file: File,
        uuid: String?,
        lat: Double?,
        lng: Double?
    ): Single<Any> {
        // Fails at once, with no network call, when uuid is null or empty or either coordinate is
        // missing; it emits a NetworkError with code -1 and the current time.
        return if (uuid.isNullOrEmpty() || lat == null || lng == null) {
            Single.error(NetworkError("设备标识获取失败", -1, System.currentTimeMillis()))
        } else
            uploadEvidences(
                fileRepository,
                evidenceApi,
                name,
                file,
                CategoryType.Audio.type,
                uuid,
                lat.toString(),
                lng.toString()
            )
    }

}
