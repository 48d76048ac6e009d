package cn.dralatia.filoink.baselib.dto.notarize

import cn.dralatia.filoink.baselib.dto.FileResponse

data class NotarizeBrushFaceBody(val file: FileResponse, val id: String)

/**
 * The signature goes up in the same body as the face picture.
 */
typealias NotarizeSignNameBody = NotarizeBrushFaceBody

data class RequestNotarizeID(val id: String)
