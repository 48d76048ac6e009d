package cn.dralatia.filoink.account_module

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Router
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
import cn.dralatia.filoink.server.FiloServer

import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import java.nio.file.Files

import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The server stand-in with the app pointed at it, and the steps the account tests share. With
 * holdsTime, throttled taps and timers run on `time`, which the tests move on.
 */
abstract class AccountTest(private val holdsTime: Boolean = false) {
    val log = mutableListOf<String>()
    private val server = FiloServer(0, Files.createTempDirectory("filoink").toFile(), log = { synchronized(log) { log += it } }).start()
    val time = TestScheduler()

    @Before
    fun configure() {
        QuClient.INSTANCE.configure("http://127.0.0.1:${server.port}/", TokenInterceptorFactory.INSTANCE)
        if (holdsTime) RxJavaPlugins.setComputationSchedulerHandler { time }
        // A plain screen stands in for "main", so these tests don't load its tabs (AppFlowTest runs the real one).
        Router.getInstance().registerRoute("main", Activity::class.java)
    }

    @After
    fun stop() {
        server.stop()
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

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

    /** Lets the answers on other threads come and runs the main looper, for checks that something did not happen. */
    fun settle() = repeat(3) { Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle() }

    /** The errors that a request with no error consumer left to the app's global handler. */
    fun unhandledErrors() = ShadowLog.getLogsForTag("BaseApp").filter { it.throwable is OnErrorNotImplementedException }

    /** Registers phone through the services; gives its token. */
    fun signUp(phone: String, password: String = "abc123"): String {
        QuClient.INSTANCE.provideApi(CodeApi::class.java).code(GetSmsCodeRequest(phone, 0)).handle().blockingGet()
        return QuClient.INSTANCE.provideApi(UserApi::class.java).register(RegisterOrResetRequest(code(), password, phone)).handle().blockingFirst().toString()
    }

    fun signedIn(phone: String) = SpfDelight.INSTANCE.dispatch(OnLogin(signUp(phone)))

    fun canLogIn(phone: String, password: String) =
        runCatching { QuClient.INSTANCE.provideApi(SessionApi::class.java).session(SessionRequest(password, phone)).handle().blockingGet() }.isSuccess

    fun loggedIn() = SpfDelight.INSTANCE.state.login.isLogin()

    /** Types into an input widget. */
    fun Activity.type(id: Int, text: String) =
        findViewById<View>(id).findViewById<EditText>(cn.dralatia.filoink.baselib.R.id.et_content).setText(text)

    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** The next screen that from started, once it has. */
    fun next(from: Activity): Intent {
        var intent: Intent? = null
        until { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** Every text shown under view. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
