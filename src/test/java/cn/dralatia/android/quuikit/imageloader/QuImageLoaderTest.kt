/*
 * Checks the image loader end to end against a local HTTP server that serves one tiny PNG and
 * counts its requests. The loader puts the image into an ImageView and fills its disk cache. A
 * later getFile for the same URL is answered from that cache, and clearing the cache reports zero
 * bytes left.
 */
package cn.dralatia.android.quuikit.imageloader

import android.os.Looper
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class QuImageLoaderTest {

    @Test
    fun loadsAnImageOverHttpIntoTheViewAndCachesIt() {
        val png = ByteArrayOutputStream().also {
            ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        var requests = 0
        // Port 0 lets the system pick a free port, which the URL then reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/a.png") { exchange ->
                requests++
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            start()
        }
        try {
            val url = "http://127.0.0.1:${server.address.port}/a.png"
            val context = RuntimeEnvironment.getApplication()
            val view = ImageView(context)
            val loader = QuImageLoader.Builder(context).setTarget(view).create()
            loader.load(url)
            val deadline = System.currentTimeMillis() + 10_000
            // The download runs off the main thread but the drawable is set through the main
            // looper, so the loop keeps idling that looper until a drawable appears or ten seconds
            // pass.
            while (view.drawable == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertNotNull(view.drawable)
            assertTrue(loader.diskCacheSize >= png.size)
            // Fetching the same URL again must be served from the disk cache, so the request count
            // stays at one.
            loader.getFile(url).blockingGet()
            assertEquals(1, requests)
            assertEquals(0L, loader.clearDiskCacheSize().blockingGet())
        } finally {
            server.stop(0)
        }
    }
}
