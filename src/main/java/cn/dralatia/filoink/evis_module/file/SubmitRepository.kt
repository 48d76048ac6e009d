/*
 * Checks that a device identifier and both coordinates are present, then passes the file to the
 * base class's upload routine under the File category.
 */
package cn.dralatia.filoink.evis_module.file

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceRepo

import io.reactivex.Single

import java.io.File

class SubmitRepository : BaseEvidenceRepo() {
    private val fileRepository = FileRepository()
    private val evidenceApi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)

    fun submit(name: String, file: File, uuid: String?, lat: Double?, lng: Double?): Single<Any> {
        // A null or empty uuid, or a missing latitude or longitude, fails at once with a
        // NetworkError of code -1 stamped with the current time, and no upload starts.
        if (uuid.isNullOrEmpty() || lat == null || lng == null) {
            return Single.error(NetworkError("设备标识获取失败", -1, System.currentTimeMillis()))
        }
        // Coordinates are sent as text via `toString`, so a latitude of 31.2 becomes "31.2".
        return uploadEvidences(
            fileRepository,
            evidenceApi,
            name,
            file,
            CategoryType.File.type,
            uuid,
            lat.toString(),
            lng.toString()
        )
    }
}
