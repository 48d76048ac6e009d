package cn.dralatia.filoink.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class FiloServerTest {
    private val log = mutableListOf<String>()
    private val server = FiloServer(0, Files.createTempDirectory("filoink").toFile(), log = { synchronized(log) { log += it } }).start()
    private val http = HttpClient.newHttpClient()

    @After
    fun stop() = server.stop()

    private fun call(method: String, path: String, body: String = "", token: String = ""): JsonObject {
        val request = HttpRequest.newBuilder(URI("http://localhost:${server.port}/$path")).header("x-access-token", token)
            .method(method, HttpRequest.BodyPublishers.ofString(body)).build()
        return JsonParser().parse(http.send(request, HttpResponse.BodyHandlers.ofString()).body()).asJsonObject
    }

    @Test
    fun registersWithTheLoggedCodeLogsInAndReadsTheProfile() {
        assertEquals(0, call("POST", "v2/code/sms", """{"phone":"13800000001","type":0}""")["code"].asInt)
        val code = Regex("code (\\d{6})").find(synchronized(log) { log.last() })!!.groupValues[1]
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals(1004, call("POST", "v2/user/register", """{"code":"$wrong","password":"abc123","phone":"13800000001"}""")["code"].asInt)
        assertEquals(0, call("POST", "v2/user/register", """{"code":"$code","password":"abc123","phone":"13800000001"}""")["code"].asInt)

        assertEquals(1003, call("POST", "v2/session", """{"password":"abc124","phone":"13800000001"}""")["code"].asInt)
        val token = call("POST", "v2/session", """{"password":"abc123","phone":"13800000001"}""")["data"].asString
        val profile = call("GET", "v2/user", token = token)["data"].asJsonObject
        assertEquals("13800000001", profile["phone"].asString)
        assertEquals(0, profile["authStatus"].asInt)
        assertEquals(1001, call("GET", "v2/user")["code"].asInt)
    }
}
