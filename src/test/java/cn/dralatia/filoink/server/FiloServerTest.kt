/*
 * Starts the in-process backend on a free port with a temporary data folder, points the app's
 * shared client at it, and takes one new account through request code, register, log in and read
 * profile. Each step that should fail is checked first by its error code. The server's log is
 * collected so the test can read the SMS code it issued. The login token goes into the app's store
 * through an OnLogin dispatch before the last profile read.
 */
package cn.dralatia.filoink.server

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.dto.RegisterOrResetRequest
import cn.dralatia.filoink.baselib.dto.SessionRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi
import cn.dralatia.filoink.baselib.http.service.SessionApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.http.token.TokenInterceptorFactory
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own services, with its DTOs and token interceptor, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class FiloServerTest {
    private val log = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, which server.port reads back. The log callback
     * takes a lock because the server's worker threads call it while the test thread reads the
     * list.
     */
    private val server = FiloServer(0, Files.createTempDirectory("filoink").toFile(), log = { synchronized(log) { log += it } }).start()

    @After
    fun stop() = server.stop()

    /**
     * Runs the call and returns 0 if it completes, or the NetworkError's code if it throws, so a
     * refused call can be compared with the server's error number.
     */
    private fun code(call: () -> Any) = try { call(); 0 } catch (e: NetworkError) { e.code }

    @Test
    fun registersWithTheLoggedCodeLogsInAndReadsTheProfileWithTheToken() {
        QuClient.INSTANCE.configure("http://127.0.0.1:${server.port}/", TokenInterceptorFactory.INSTANCE)
        val users = QuClient.INSTANCE.provideApi(UserApi::class.java)
        val phone = "13800000001"
        QuClient.INSTANCE.provideApi(CodeApi::class.java).code(GetSmsCodeRequest(phone, 0)).handle().blockingGet()
        // Right after the code request, the last log line is the issue message, and its six digits
        // are the code.
        val sms = Regex("code (\\d{6})").find(synchronized(log) { log.last() })!!.groupValues[1]
        // Picks a code that can never match the issued one: any code but 000000 gets 000000, and
        // 000000 gets 111111.
        val wrong = if (sms == "000000") "111111" else "000000"
        assertEquals(1004, code { users.register(RegisterOrResetRequest(wrong, "abc123", phone)).handle().blockingFirst() })
        users.register(RegisterOrResetRequest(sms, "abc123", phone)).handle().blockingFirst()

        // No token has been handed to the client yet, so the profile call is refused as not logged
        // in (1001).
        assertEquals(1001, code { users.profile().handle().blockingFirst() })
        val sessions = QuClient.INSTANCE.provideApi(SessionApi::class.java)
        // A password one character off ("abc124" against "abc123") gets 1003, wrong phone or
        // password.
        assertEquals(1003, code { sessions.session(SessionRequest("abc124", phone)).handle().blockingGet() })
        SpfDelight.INSTANCE.dispatch(OnLogin(sessions.session(SessionRequest("abc123", phone)).handle().blockingGet().toString()))
        val profile = users.profile().handle().blockingFirst()
        assertEquals(phone, profile.phone)
        // 0 means the new user has not started any real-name check.
        assertEquals(0, profile.authStatus)
    }
}
