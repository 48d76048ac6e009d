/*
 * Starts a FiloServer on a local port over a temporary folder with the given quota and points
 * QuClient at it. It then signs a fixed phone up and in through the app's own API interfaces,
 * leaving the token in SpfDelight. The SMS code is read from the server's log, which is kept for
 * that. until steps the main looper with short real sleeps so server threads can answer; host
 * attaches a fragment to a fresh activity, and text reads a TextView by id.
 */
package cn.dralatia.filoink.evis_module

import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.EvidenceRequest
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.dto.RegisterOrResetRequest
import cn.dralatia.filoink.baselib.dto.SessionRequest
import cn.dralatia.filoink.baselib.dto.auth.AuthVerifyReq
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.http.service.CodeApi
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.SessionApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.http.token.TokenInterceptorFactory
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import cn.dralatia.filoink.server.FiloServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.nio.file.Files
import java.time.Duration

/** The backend stand-in with a registered, logged-in user, and what the evidence tests do with it. */
class Backend(quota: Int = 20) {
    /**
     * Locked on each access, since the server logs from its own threads.
     */
    private val log = mutableListOf<String>()
    val server = FiloServer(0, Files.createTempDirectory("evis").toFile(), quota, log = { synchronized(log) { log += it } }).start()
    private val phone = "13900000009"

    init {
        // The upload's device id is the Wi-Fi MAC: the device gets one, whatever network the host has.
        val wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setMacAddress("0a:1b:2c:3d:4e:5f") })
        // Every api call after this goes to the local server, so configure must come first.
        QuClient.INSTANCE.configure("http://127.0.0.1:${server.port}/", TokenInterceptorFactory.INSTANCE)
        api<CodeApi>().code(GetSmsCodeRequest(phone, 0)).handle().blockingGet()
        // Takes the six digits after "code" in the last log line. blockingGet above waited for the
        // request to be answered, and !! fails if no line matches.
        val sms = Regex("code (\\d{6})").find(synchronized(log) { log.last() })!!.groupValues[1]
        api<UserApi>().register(RegisterOrResetRequest(sms, "abc123", phone)).handle().blockingFirst()
        login()
    }

    inline fun <reified T> api(): T = QuClient.INSTANCE.provideApi(T::class.java)

    /**
     * The session answer's toString becomes the token; calling again logs in anew.
     */
    fun login() = SpfDelight.INSTANCE.dispatch(OnLogin(api<SessionApi>().session(SessionRequest("abc123", phone)).handle().blockingGet().toString()))

    /** Real-name auth of the user: the face-check page passes for a name and a valid ID number. */
    fun certify() {
        val url = api<AuthApi>().verifyPerson(AuthVerifyReq("", "11010519491231002X", "张三", 1)).handle().blockingFirst().authUrl
        // The answer's body is never read; the response is only closed.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
    }

    fun addText(name: String) = api<EvidenceApi>().evidence(EvidenceRequest(name, null, "正文", 1, "", "", "")).handle().blockingGet()

    fun stop() = server.stop()
}

/** Lets the main looper run, its clock going on by 20 ms a step, until check holds, the server answering meanwhile. */
fun until(check: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // An exception from check counts as not yet.
        if (runCatching(check).getOrDefault(false)) return
        // The real sleep gives server threads time, since looper time alone moves no other thread.
        Thread.sleep(10)
    }
    // Reached after 400 steps: 8 s of looper clock and at least 4 s of real time.
    fail("timed out")
}

fun <F : Fragment> host(fragment: F): F = fragment.also {
    // commitNow adds the fragment at once, so its view exists when host returns.
    Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
}

/**
 * Null when no view has that id.
 */
fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()
