/*
 * Starts a local JDK HTTP server, points QuClient at it with one interceptor factory and calls a
 * Retrofit interface through provideApi. The handler records the x-access-token header and answers
 * fixed JSON. The test thus checks both that the interceptor's header arrives and that the body
 * becomes a Pong.
 */
package cn.dralatia.android.quclient

import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.http.GET
import java.net.InetSocketAddress

class QuClientTest {

    data class Pong(val name: String)

    interface PingApi {
        @GET("v2/ping")
        fun ping(): Single<Pong>
    }

    @Test
    fun `provideApi reaches the configured server through the handed-in interceptors and maps its JSON`() {
        var token: String? = null
        // Port 0 lets the system choose a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v2/ping") {
            token = it.requestHeaders.getFirst("x-access-token")
            val body = """{"name":"filoink"}""".toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
        try {
            QuClient.INSTANCE.configure("http://127.0.0.1:${server.address.port}/",
                object : Factory<Interceptor> {
                    override fun get() = Interceptor {
                        it.proceed(it.request().newBuilder().header("x-access-token", "t").build())
                    }
                })
            val pong = QuClient.INSTANCE.provideApi(PingApi::class.java).ping().blockingGet()

            assertEquals(Pong("filoink"), pong)
            assertEquals("t", token)
        } finally {
            // Placed in finally so that a failed assert still frees the port.
            server.stop(0)
        }
    }
}
