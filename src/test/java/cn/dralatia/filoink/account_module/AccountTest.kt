package cn.dralatia.filoink.account_module

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.dto.RegisterOrResetRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.CodeApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.http.token.TokenInterceptorFactory
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import cn.dralatia.filoink.server.FiloServer

import java.nio.file.Files

import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * The server stand-in with the app pointed at it, and the steps the account tests share.
 */
abstract class AccountTest {
    val log = mutableListOf<String>()
    private val server = FiloServer(0, Files.createTempDirectory("filoink").toFile(), log = { synchronized(log) { log += it } }).start()

    @Before
    fun configure() = QuClient.INSTANCE.configure("http://127.0.0.1:${server.port}/", TokenInterceptorFactory.INSTANCE)

    @After
    fun stop() = server.stop()

    /** The code in the server's last log line. */
    fun code() = Regex("code (\\d{6})").find(synchronized(log) { log.last() })!!.groupValues[1]

    /** Runs the main looper until done holds: the answers come on other threads. */
    fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Registers phone through the services and logs it in. */
    fun signUp(phone: String, password: String = "abc123") {
        QuClient.INSTANCE.provideApi(CodeApi::class.java).code(GetSmsCodeRequest(phone, 0)).handle().blockingGet()
        val token = QuClient.INSTANCE.provideApi(UserApi::class.java).register(RegisterOrResetRequest(code(), password, phone)).handle().blockingFirst()
        SpfDelight.INSTANCE.dispatch(OnLogin(token.toString()))
    }

    /** Every text shown under view. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
