/*
 * Builds RxJava Singles that record evidence with the backend and, once a record succeeds, post a
 * delayed refresh event on the "refresh_evidence_list" bus channel. File evidence takes two
 * requests: the file is uploaded first, and the key that upload returns is attached to the
 * evidence record. Text evidence is sent in a single request. No request runs until the returned
 * Single is subscribed.
 */
package cn.dralatia.filoink.evis_module.photo

import cn.dralatia.filoink.baselib.dto.EvidenceRequest
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.category.EvidenceListRefreshEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.Single
import java.io.File

open class BaseEvidenceRepo {

    fun uploadEvidences(
            fileRepo: FileRepository, evidenceApi: EvidenceApi,
            name: String, file: File, type: Int,
            uuid: String, lat: String, lng: String
    ): Single<Any> {
        // The key emitted after handle() feeds the flatMap, so the evidence request is made only
        // when the upload yields a key. The numeric type goes to both requests and also picks the
        // refresh category.
        return fileRepo.upload(file, type)
                .handle()
                .flatMap { key ->
                    evidenceApi.evidence(
                            EvidenceRequest(
                                    name = name, key = key, content = null, type = type,
                                    reportId = uuid, lat = lat, lng = lng
                            )
                    )
                }.handle().doAfterSuccess {
                    // Posted only after the evidence request succeeds, with the event delayed by
                    // 700 ms. Its category comes from CategoryType.mapper(type).
                    LiveEventBus.get<Any>("refresh_evidence_list").postDelay(
                            EvidenceListRefreshEvent(CategoryType.mapper(type)),
                            700L
                    )
                }
    }

    fun uploadContentEvidence(evidenceApi: EvidenceApi, name: String, content: String): Single<Any> {
        // Text evidence is sent inline as the Content type with no file key. Location and report id
        // are sent as empty strings.
        return evidenceApi.evidence(
                EvidenceRequest(
                        name = name,
                        type = CategoryType.Content.type,
                        key = null,
                        content = content,
                        lat = "",
                        lng = "",
                        reportId = ""
                )
        ).handle().doAfterSuccess {
            LiveEventBus.get<Any>("refresh_evidence_list").postDelay(
                    EvidenceListRefreshEvent(CategoryType.Content),
                    700L
            )
        }
    }

    fun startRtmp(forensicsApi: ForensicsApi, name: String, uuid: String, lat: String, lng: String): Single<Any> {
        return Single.error(Throwable("test"))
    }

}
