/*
 * Offers one submit call that passes a name and content to the inherited uploadContentEvidence
 * helper, along with an EvidenceApi taken from QuClient.INSTANCE.
 */
package cn.dralatia.filoink.evis_module.content

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.evis_module.photo.BaseEvidenceRepo

import io.reactivex.Single

class SubmitRepository : BaseEvidenceRepo() {
    private val evidenceApi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)

    fun submit(name: String, content: String): Single<Any> {
        return uploadContentEvidence(evidenceApi, name, content)
    }
}
