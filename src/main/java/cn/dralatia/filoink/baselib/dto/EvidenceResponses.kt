/*
 * Holds the shapes of the server's answers about evidence: a list of entries, the detail of one
 * evidence, and the detail of a forensics record. Both details carry the same nullable
 * notarisation fields: certUrl, the hashes, the notarize fields and saveTime. Times are Long
 * values; saveTime alone arrives as text.
 */
package cn.dralatia.filoink.baselib.dto

/**
 * elements defaults to an empty list, so the answer can be built with no arguments.
 */
data class EvidenceListResponse(val elements: List<Element> = emptyList()) {
    data class Element(
            val id: String,
            val name: String,
            val type: Int,
            val time: Long,
            val notarizeStatus: Boolean,
            val certUrl: String?,
            val status: Int
    )
}

/**
 * saveTime is a millisecond timestamp carried as text.
 */
data class EvidenceDetailResponse(
        val evidenceId: String,
        val evidenceName: String,
        val type: Int,
        val content: String?,
        val url: String?,
        val originName: String,
        val certUrl: String?,
        val time: Long,
        val belongsTo: String,
        val evidenceHash: String?,
        val txHash: String?,
        val notarizeLogo: String?,
        val notarizeName: String?,
        val saveTime: String?,
        val notarizeNum: String?,
        val notarizeTime: Long?
)

/**
 * status 2 is complete; gps is "lat,lng" or empty.
 */
data class ForensicsDetailResponse(
        val id: String,
        val name: String,
        val type: Int,
        val url: String?,
        val smallUrl: String?,
        val size: String?,
        val status: Int,
        val forTime: Long,
        val address: String,
        val gps: String,
        val uuid: String?,
        val certUrl: String?,
        val blockTime: Long?,
        val belongsTo: String?,
        val evidenceHash: String?,
        val txHash: String?,
        val notarizeLogo: String?,
        val notarizeName: String?,
        val saveTime: String?,
        val notarizeNum: String?,
        val notarizeTime: Long?
)
