/*
 * Checks QuErrorManager: a throwable passes through a chain of parsers until one of them hands a
 * QuError to the handler. The test parser turns IllegalArgumentException into Invalid(7, "bad")
 * and hands every other error on. The test expects those others to come out as Network for a
 * socket timeout, Server with its code for an HTTP error, and Unknown with its message otherwise.
 */
package cn.dralatia.android.quuikit.errormanager

import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class QuErrorManagerTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Takes IllegalArgumentExceptions as business errors, hands on the rest. */
    private val parser = object : ErrorParser {
        // The parser either handles the request itself, which ends the chain there, or passes the
        // request on through chain.proceed.
        override fun intercept(chain: RealChain) {
            val request = chain.request()
            if (request.error is IllegalArgumentException) {
                request.handler.handle(request.source, QuError.Invalid(7, "bad"))
            } else {
                chain.proceed(request)
            }
        }
    }

    /**
     * single() fails when the handler runs zero times or more than once, so each error must be
     * handled exactly once.
     */
    private fun handle(error: Throwable): QuError {
        val handled = mutableListOf<QuError>()
        QuErrorManager.with(activity).exception().error(error).parser(parser)
            .handler(object : ErrorParser.OnErrorHandler {
                override fun handle(source: Source, error: QuError) {
                    // The source the handler receives is expected to carry the activity that was
                    // passed to with.
                    assertEquals(activity, source.context)
                    handled += error
                }
            }).start()
        return handled.single()
    }

    @Test
    fun errorPassesThroughTheParsersToTheHandler() {
        val invalid = handle(IllegalArgumentException()) as QuError.Invalid
        assertEquals(7 to "bad", invalid.code to invalid.msg)
        handle(SocketTimeoutException()) as QuError.Network
        // Response.error builds a 502 response with an empty body, and HttpException wraps that
        // response so its code can be read back as 502.
        val server = handle(HttpException(Response.error<Any>(502, ResponseBody.create(null, "")))) as QuError.Server
        assertEquals(502, server.code)
        assertEquals("boom", (handle(RuntimeException("boom")) as QuError.Unknown).msg)
    }
}
