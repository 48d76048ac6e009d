/*
 * Checks the device identifier and location before handing a photo upload to the upload logic
 * inherited from BaseEvidenceRepo, tagged with the Photo category type.
 */
package cn.dralatia.filoink.evis_module.photo

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.evis_module.category.CategoryType

import io.reactivex.Single

import java.io.File

class SubmitRepository(private val fileRepository: FileRepository) : BaseEvidenceRepo() {
    private val evidenceApi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)
    fun submit(name: String, file: File, uuid: String?, lat: Double?, lng: Double?): Single<Any> {
        // An empty or null uuid, or either coordinate missing, fails at once with a NetworkError
        // carrying code -1 and the current time, so no upload starts; otherwise the coordinates go
        // as strings, e.g. 31.5 becomes "31.5".
        return if (uuid.isNullOrEmpty() || lat == null || lng == null)
            Single.error(NetworkError("设备标识获取失败", -1, System.currentTimeMillis()))
        else
            uploadEvidences(fileRepository, evidenceApi, name, file, CategoryType.Photo.type, uuid, lat.toString(), lng.toString())
    }
}
