/*
 * Stand-ins for the outside services of the app's backend (none can be had here), served by FiloServer:
 * - GET h5/face?ticket=: the H5 face-check page (the authUrl of v2/auth/person). Opening it is the face check
 *   of the user being verified: it passes when a name is given and the ID number's check digit is right
 *   (GB 11643), fails otherwise, and moves the real-name status on.
 * - GET notarize/qr: the web notarisation page that shows a QR link; it opens a signing session. The link,
 *   http://<host>/notarize/qr?id=<session>&sourceFrom=web, is what the app scans; opened, it shows the session.
 * - RTMP: v2/forensics/rtmp hands out rtmp://<host>/live/<id>; nothing here speaks RTMP, so a pusher stand-in
 *   ends the stream with POST live/<id> (body: the recording, ?ext= its type). Untouched, it fails after 10 min.
 * - POST realname/rest/info/bank {keyWord}: the bank-branch search over a made-up table, without envelope.
 * - GET static/notary.png: the notary's logo, a plain placeholder.
 */
package cn.dralatia.filoink.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

private val BRANCHES = listOf("102" to "中国工商银行", "103" to "中国农业银行", "104" to "中国银行", "105" to "中国建设银行",
    "301" to "交通银行", "308" to "招商银行").flatMap { (code, bank) ->
    listOf("2900 上海市 上海市", "1000 北京市 北京市", "3310 浙江省 杭州市", "5810 广东省 广州市", "5840 广东省 深圳市").flatMap { line ->
        val (area, province, city) = line.split(' ')
        listOf("分行营业部", "城东支行", "城西支行").mapIndexed { i, branch ->
            mapOf("bank" to bank, "province" to province, "city" to city, "subbranch" to bank + city.removeSuffix("市") + branch,
                "cnapsCode" to code + area + "%05d".format(i + 1))
        }
    }
}

private val logo: ByteArray by lazy {
    val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB)
    img.createGraphics().apply { color = Color(0xC6, 0x28, 0x28); fillOval(0, 0, 96, 96); dispose() }
    ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}

internal fun FiloServer.outside(c: Call): Any? = when {
    c.method == "GET" && c.path == "h5/face" -> facePage(c)
    c.method == "GET" && c.path == "notarize/qr" -> qrPage(c)
    c.method == "POST" && c.path.startsWith("live/") -> ingest(c)
    c.method == "GET" && c.path == "static/notary.png" -> Blob(logo, "image/png")
    c.method == "POST" && c.path == "realname/rest/info/bank" -> Raw(mapOf("list" to BRANCHES.filter { b ->
        c.str("keyWord").split(' ').all { it in b.values.joinToString("") }
    }.take(20)))
    else -> throw NoSuchElementException()
}

/** The GB 11643 check digit of an 18-character ID number. */
fun idValid(id: String): Boolean {
    if (!Regex("\\d{17}[\\dX]").matches(id)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    return "10X98765432"[id.take(17).mapIndexed { i, ch -> (ch - '0') * weights[i] }.sum() % 11] == id[17]
}

private fun FiloServer.facePage(c: Call): Page {
    val u = db.users.find { it.faceTicket != null && it.faceTicket == c.q("ticket") }
        ?: return Page("人脸核验", "<p>链接已失效，请返回应用重新发起认证。</p>")
    val ok = !u.name.isNullOrBlank() && idValid(u.idNo.orEmpty())
    u.status = if (u.authType == 1) (if (ok) P_OK else P_FAIL) else (if (ok) C_PERSON_OK else C_PERSON_FAIL)
    u.faceTicket = null
    log("face check of ${u.phone} (${u.name}): ${if (ok) "passed" else "failed"}")
    return Page("人脸核验", "<p>${esc(u.name.orEmpty())}：${if (ok) "核验通过" else "核验未通过，身份信息不符"}</p>" +
            "<p><a href=\"${esc(u.redirectUrl.orEmpty())}\">返回应用</a></p>")
}

private fun FiloServer.qrPage(c: Call): Page {
    val s = db.signs[c.q("id")] ?: Sign(newId(), "web", System.currentTimeMillis()).also {
        db.signs[it.id] = it
        log("notarisation signing session ${it.id} opened")
    }
    val link = c.base + "notarize/qr?id=${s.id}&sourceFrom=${s.sourceFrom}"
    val file = { hash: String? -> hash?.let { "<a href=\"${esc(url(c, db.files.getValue(it)))}\">已上传</a>" } ?: "—" }
    return Page("扫码签名", "<p>请用 App 扫描二维码，二维码的链接（10 分钟内有效）：</p><p><a href=\"${esc(link)}\">${esc(link)}</a></p>" +
            "<ul><li>扫码用户：${esc(db.users.find { it.id == s.userId }?.phone ?: "—")}</li>" +
            "<li>刷脸照片：${file(s.face)}</li><li>签名：${file(s.signature)}</li></ul>")
}

private fun FiloServer.ingest(c: Call): Any? {
    val r = db.recs.find { it.id == c.path.removePrefix("live/") && it.status == 1 } ?: throw Biz(1008, "没有进行中的推流")
    if (c.body.isNotEmpty()) {
        val f = store(c.body, c.q("ext").ifEmpty { "mp4" }, r.name, r.type)
        r.file = f.hash
        r.hash = f.hash
    }
    r.status = 2
    return chain(r)
}
