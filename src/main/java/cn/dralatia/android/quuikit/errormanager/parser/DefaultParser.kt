/*
 * Ends the chain: it maps the error to a QuError and hands it, with the source, to the handler,
 * without proceeding further.
 */
package cn.dralatia.android.quuikit.errormanager.parser

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException

/**
 * The last link: every error that reaches it goes to the handler.
 */
class DefaultParser : ErrorParser {

    override fun intercept(chain: RealChain) {
        val request = chain.request()
        request.handler.handle(request.source, parse(request.error))
    }

    /**
     * An HttpException keeps its HTTP status as the code and also in the text, so 500 gives
     * Server(500, a text ending in "(500)"). An unknown error with no message falls back to a
     * fixed text.
     */
    private fun parse(error: Throwable): QuError = when (error) {
        is HttpException -> QuError.Server(error.code(), "服务器异常(${error.code()})")
        is IOException -> QuError.Network("网络异常，请检查网络连接")
        is JsonParseException -> QuError.Internal("数据解析异常")
        else -> QuError.Unknown(error.message ?: "未知错误")
    }
}
