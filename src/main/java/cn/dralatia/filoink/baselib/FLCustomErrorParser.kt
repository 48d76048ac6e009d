/*
 * An error-chain link that intercepts only NetworkError. It rewraps that error's code and message
 * as QuError.Invalid and hands them to the request's handler, together with the Source given at
 * construction.
 */
package cn.dralatia.filoink.baselib

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser

/**
 * Network error parser.
 */
class FLCustomErrorParser(private val source: Source) : ErrorParser {

    override fun intercept(chain: RealChain) {
        val request = chain.request()
        val error = request.error
        if (error is NetworkError) {
            // 服务端返回的错误码作为业务错误交给 handler 处理
            request.handler.handle(
                source,
                QuError.Invalid(error.code, error.msg)
            )

        } else {
            // Any other error continues down the chain; a NetworkError stops here without
            // proceeding.
            chain.proceed(request)
        }
    }

}
