package cn.dralatia.android.quuikit.errormanager.parser

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source

/**
 * A link of the chain: it turns the request's error into a QuError for the handler, or proceeds.
 */
interface ErrorParser {
    fun intercept(chain: RealChain)

    interface OnErrorHandler {
        fun handle(source: Source, error: QuError)
    }
}
