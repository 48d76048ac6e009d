package cn.dralatia.android.quuikit.errormanager

import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser

/**
 * The chain as seen from the parser at index - 1: proceed hands the request to the parser at
 * index.
 */
class RealChain(
    private val parsers: List<ErrorParser>,
    private val index: Int,
    private val request: Request
) {

    class Request(
        val source: Source,
        val error: Throwable,
        val handler: ErrorParser.OnErrorHandler
    )

    fun request() = request

    fun proceed(request: Request) {
        parsers.getOrNull(index)?.intercept(RealChain(parsers, index + 1, request))
    }
}
