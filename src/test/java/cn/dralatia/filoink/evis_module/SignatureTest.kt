/*
 * Runs the QR signing flow against the local server's web notarisation page. A session link is
 * scraped from that page and drawn as a QR code into a camera preview frame fed to ZXingView. The
 * scan leads to the signing screen, where the test draws a signature and writes the face photo the
 * camera was asked for; the session page must then show both as uploaded. A second test pauses and
 * resumes the scanner and checks that the camera is let go while paused.
 */
package cn.dralatia.filoink.evis_module

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import cn.bingoogolapple.qrcode.zxing.ZXingView
import cn.dralatia.filoink.evis_module.homepage.HomePageFragment
import cn.dralatia.filoink.evis_module.notarize.signature.qrScan.QRCodeScanActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.InvalidURLErrorActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.SignatureSucceedActivity
import cn.dralatia.filoink.evis_module.notarize.signature.signName.SignUserNameActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SignatureTest {
    private val backend = Backend()

    /** FileProvider keeps the first test's cache folder for good; each test here has its own. */
    @Before
    @After
    fun forgetCameraFolder() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @After
    fun stop() = backend.stop()

    /** The web notarisation page of a signing session (a new one without an id). */
    private fun page(query: String = "") = OkHttpClient().newCall(Request.Builder()
        .url("http://127.0.0.1:${backend.server.port}/notarize/qr$query").build()).execute().use { it.body()!!.string() }

    /** Shows the scanner's camera a frame without a code, then one (NV21 of the 640x480 preview) with the text's QR code. */
    private fun Activity.scan(text: String) {
        // A 640x480 bit matrix in which true marks a dark module at (x, y).
        val qr = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480)
        // The first 640*480 bytes are luma, 0 for dark and 255 for light, at x = i % 640, y = i /
        // 640, e.g. i = 1281 is (1, 2). The remaining 153600 bytes are chroma set to 128, which
        // carries no colour.
        val frame = ByteArray(640 * 480 * 3 / 2) { i -> (if (i >= 640 * 480) 128 else if (qr[i % 640, i / 640]) 0 else 255).toByte() }
        val camera = findViewById<ZXingView>(R.id.zxingView)
        camera.onPreviewFrame(ByteArray(frame.size), null)
        camera.onPreviewFrame(frame, null)
    }

    /** The link of a new signing session, as its QR code on the web page holds it. */
    private fun link() = Regex("href=\"([^\"]*sourceFrom=web)\"").find(page())!!.groupValues[1].replace("&amp;", "&")

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aScannedLinkIsSignedWithTheFacePhotoAndABadLinkShowsTheServersMessage() {
        val link = link()
        val home = host(HomePageFragment())
        home.requireView().findViewById<View>(R.id.imQRScan).performClick()
        val qrIcon = home.requireActivity().next()
        val scanner = launch<QRCodeScanActivity>(qrIcon)
        scanner.scan(link)
        val sign = launch<SignUserNameActivity>(scanner.next())
        val pad = sign.findViewById<View>(R.id.signaturePad)
        // Down, move and up at (20,30), (60,50) and (100,70) draw one stroke on the pad.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f + 40 * i, 30f + 20 * i, 0))
        }
        sign.findViewById<View>(R.id.confirmBtn).performClick()
        // Confirming starts the camera; the intent is taken and not launched, so the test plays
        // the camera's part.
        val camera = shadowOf(sign).nextStartedActivity
        // The front camera writes the face photo where it was asked to.
        val photo = File(sign.cacheDir, camera.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        // An 8x8 JPEG at quality 90 is written into cacheDir under the output URI's last path
        // segment.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK tells the screen the photo is there, which is expected to lead to
        // SignatureSucceedActivity.
        shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, null)
        assertEquals(SignatureSucceedActivity::class.java.name, sign.next().component!!.className)
        val session = page("?" + link.substringAfter('?'))
        // The session page must list 刷脸照片 and then 签名, each as 已上传; the page text is the failure
        // message.
        assertTrue(session, Regex("刷脸照片：<a[^>]*>已上传.*签名：<a[^>]*>已上传").containsMatchIn(session))

        // The scan stopped at the code it read: the QR icon opens the scanner anew.
        val rescan = launch<QRCodeScanActivity>(qrIcon)
        // Replacing the id parameter with id=0 gives a link the server rejects, and the error
        // screen is expected to show 二维码无效.
        rescan.scan(link.replace(Regex("id=\\w+"), "id=0"))
        val invalid = launch<InvalidURLErrorActivity>(rescan.next())
        assertEquals("二维码无效", invalid.findViewById<TextView>(R.id.tvTips).text.toString())
    }

    @Test
    fun aPausedScannerLetsTheCameraGoAndScansAgainOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // setup() takes the scanner through resume and pause() then pauses it, with the camera
        // permission granted first.
        val scanner = Robolectric.buildActivity(QRCodeScanActivity::class.java).setup().pause()
        val view = scanner.get().findViewById<ZXingView>(R.id.zxingView)
        // The private camera field is null while paused.
        assertNull(ZXingView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(view))
        // After resume a scan must work again, reaching SignUserNameActivity.
        scanner.resume().get().scan(link())
        assertEquals(SignUserNameActivity::class.java.name, scanner.get().next().component!!.className)
    }
}
