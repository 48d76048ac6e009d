/*
 * Stand-in for the app's backend: the real server can't be had here, so this small working replacement
 * answers every call of the interfaces in baselib/http/service and of CodeApi, on the JDK's HTTP server, with Gson.
 * State lives in memory and is saved as JSON (state.json) in the data folder; uploads go to <data>/files.
 * The pages of outside services (face check, notarisation QR link, RTMP, bank search) are in Outside.kt.
 *
 * Start: cn.dralatia.filoink.server.FiloServerKt [port] [data folder] (or env FILOINK_PORT, FILOINK_DATA,
 * FILOINK_QUOTA; defaults 18080, ./server-data, 20). The app's base URL is http://<this machine>:<port>/.
 *
 * Every API answer is HTTP 200 with {"code": Int, "message": String, "data": ...}; code 0 is success.
 * Header x-access-token carries the token that v2/session, v2/user/register and v2/user/reset return as data.
 * Codes: 1001 not logged in, 1002 bad or missing parameter, 1003 wrong phone or password, 1004 wrong or
 * expired code, 1005 phone registered, 1006 phone not registered, 1007 wrong old password, 1008 no such
 * record, file or session, 1009 already done, 1010 not certified, 1020 certification failed, 1021
 * certification in progress, 1013 wrong amount, 3003 quota used up, 13003 too many wrong amounts.
 * CodeApi: POST v2/code/sms {phone, type: 0 register, 1 reset}, POST v2/code/email {email} (logged in),
 * POST v2/code/verify {code, phone, type}; data null. The code is written to the log (stdout).
 * POST v2/evidence/add also takes a web evidence (type 2) as the product's web client hands it in: the screenshot
 * uploaded to v2/attachment as key {hash}, the page's address as content; forensics details answer it as address.
 */
package cn.dralatia.filoink.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.imageio.ImageIO

// Real-name statuses, the same numbers as the app's constants.AuthStatus: person 1-3, company 11-16
const val P_AUTHING = 1; const val P_OK = 2; const val P_FAIL = 3
const val C_PERSON_AUTHING = 11; const val C_PERSON_OK = 12; const val C_PERSON_FAIL = 13
const val C_SUBMITTED = 14; const val C_OK = 15; const val C_FAIL = 16

val TYPES = mapOf(-1 to "录音取证", -2 to "录像取证", -3 to "拍照取证", -4 to "录屏取证", 2 to "网页取证", 0 to "文件存证", 1 to "内容存证")
const val CHAIN = "FiloInk 存证链"
const val NOTARY = "上海市新虹桥公证处"

class Biz(val code: Int, message: String) : Exception(message)
class Answer(val data: Any?, val message: String)
class Raw(val body: Any)
class Page(val title: String, val html: String)
class Blob(val bytes: ByteArray, val type: String)

class User(
    var id: String = "", var phone: String = "", var pwd: String = "", var username: String = "",
    var createTime: Long = 0, var email: String? = null, var head: String? = null,
    var name: String? = null, var idNo: String? = null, var authType: Int = 0, var status: Int = 0,
    var faceTicket: String? = null, var redirectUrl: String? = null,
    var org: String? = null, var amount: Int = 0, var amountTime: Long? = null, var tries: Int = 0,
    var eviCount: Int = 0, var forCount: Int = 0
) {
    /** The company's details as last submitted, kept as JSON text so the numbers stay as sent. */
    val orgInfo: JsonObject? get() = org?.let { JsonParser().parse(it).asJsonObject }
    fun orgText(key: String): String? = orgInfo?.get(key)?.takeIf { it.isJsonPrimitive }?.asString
}

class Upload(var hash: String = "", var ext: String = "", var name: String = "", var size: Long = 0, var type: Int? = null)

class Rec(
    var id: String = "", var userId: String = "", var type: Int = 0, var name: String = "", var time: Long = 0,
    var file: String? = null, var content: String? = null, var deviceId: String = "", var lat: String = "",
    var lng: String = "", var status: Int = 2, var hash: String? = null, var txHash: String? = null,
    var blockTime: Long? = null, var notarizeNum: String? = null, var notarizeTime: Long? = null
)

class Sign(var id: String = "", var sourceFrom: String = "", var created: Long = 0, var userId: String? = null,
           var face: String? = null, var signature: String? = null)

class Db(
    val users: MutableList<User> = mutableListOf(), val sessions: MutableMap<String, String> = mutableMapOf(),
    val files: MutableMap<String, Upload> = mutableMapOf(), val recs: MutableList<Rec> = mutableListOf(),
    val signs: MutableMap<String, Sign> = mutableMapOf(), var lastTx: String = "", var seq: Int = 0
)

class Call(val ex: HttpExchange, port: Int) {
    val method: String = ex.requestMethod
    val path: String = ex.requestURI.path.trim('/')
    private val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=').dec() to it.substringAfter('=', "").dec() }
    val host: String = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
    val base = "http://$host/"
    val token: String = ex.requestHeaders.getFirst("x-access-token").orEmpty()
    val body: ByteArray by lazy { ex.requestBody.readBytes() }
    val json: JsonObject by lazy {
        runCatching { JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
    }

    private fun String.dec() = URLDecoder.decode(this, "UTF-8")
    fun q(k: String) = query[k].orEmpty()
    fun str(k: String): String = json.get(k)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    fun need(k: String): String = str(k).trim().ifEmpty { throw Biz(1002, "缺少参数 $k") }
    fun int(k: String): Int = (query[k] ?: str(k)).toIntOrNull() ?: throw Biz(1002, "参数 $k 应为整数")

    /** The file part called [name] of a multipart body: its file name and bytes. */
    fun part(name: String): Pair<String, ByteArray>? {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = "--" + type.substringAfter("boundary=", "").substringBefore(';').trim('"')
        if (boundary == "--") return null
        val s = String(body, Charsets.ISO_8859_1)
        var i = s.indexOf(boundary)
        while (i >= 0) {
            val head = s.indexOf("\r\n\r\n", i)
            val end = s.indexOf("\r\n$boundary", head + 1)
            if (head < 0 || end < 0) return null
            val headers = s.substring(i, head)
            if ("name=\"$name\"" in headers) {
                return Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty() to
                        body.copyOfRange(head + 4, end)
            }
            i = end + 2
        }
        return null
    }

    fun send(code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

class FiloServer(port: Int = 18080, dir: File = File("server-data"), private val quota: Int = 20,
                 val log: (String) -> Unit = { println("[filoink-server] $it") }) {
    internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val stateFile = File(dir, "state.json")
    internal val blobs = File(dir, "files").apply { mkdirs() }
    internal val db: Db = if (stateFile.exists()) gson.fromJson(stateFile.readText(), Db::class.java) else Db()
    private var saved = ""
    private val codes = HashMap<String, Pair<String, Long>>()
    internal val random = SecureRandom()
    private val pool = Executors.newFixedThreadPool(4)
    val http: HttpServer = HttpServer.create(InetSocketAddress(port), 0)
    val port get() = http.address.port

    fun start() = apply {
        http.executor = pool
        http.createContext("/") { ex -> ex.use { serve(Call(it, port)) } }
        http.start()
        log("backend stand-in on port $port, data in ${stateFile.parentFile.absolutePath}")
    }

    fun stop() {
        http.stop(0)
        pool.shutdown()
    }

    private fun serve(c: Call) {
        try {
            when (val out = synchronized(db) { try { route(c) } finally { save() } }) {
                is Blob -> sendBlob(c, out)
                is Page -> c.send(200, "text/html; charset=utf-8", html(out).toByteArray())
                is Raw -> c.send(200, "application/json; charset=utf-8", gson.toJson(out.body).toByteArray())
                is Answer -> envelope(c, 0, out.message, out.data)
                else -> envelope(c, 0, "ok", out)
            }
        } catch (e: Biz) {
            envelope(c, e.code, e.message.orEmpty(), null)
        } catch (e: NoSuchElementException) {
            c.send(404, "text/plain", "not found: ${c.path}".toByteArray())
        } catch (e: Exception) {
            log("error on ${c.method} ${c.path}: $e")
            c.send(500, "text/plain", e.toString().toByteArray())
        }
    }

    private fun envelope(c: Call, code: Int, message: String, data: Any?) = c.send(200, "application/json; charset=utf-8",
        gson.toJson(mapOf("code" to code, "message" to message, "data" to data)).toByteArray())

    private fun save() {
        val text = gson.toJson(db)
        if (text == saved) return
        val tmp = File(stateFile.path + ".tmp").apply { writeText(text) }
        Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        saved = text
    }

    private fun route(c: Call): Any? = when ("${c.method} ${c.path}") {
        "POST v2/code/sms" -> {
            val phone = c.need("phone")
            val known = byPhone(phone) != null
            when (c.int("type")) {
                0 -> if (known) throw Biz(1005, "该手机号已注册")
                1 -> if (!known) throw Biz(1006, "该手机号未注册")
                else -> throw Biz(1002, "未知的验证码类型")
            }
            issue("sms:$phone:${c.int("type")}", "SMS to $phone (${if (c.int("type") == 0) "register" else "reset"})")
        }
        "POST v2/code/email" -> {
            val u = user(c)
            val email = c.need("email").takeIf { '@' in it } ?: throw Biz(1002, "邮箱格式错误")
            issue("mail:${u.id}:$email", "E-mail to $email")
        }
        "POST v2/code/verify" -> check("sms:${c.need("phone")}:${c.int("type")}", c.str("code"), false)
        "POST v2/session" -> {
            val u = byPhone(c.str("phone"))
            if (u == null || !checkPwd(c.str("password"), u.pwd)) throw Biz(1003, "手机号或密码错误")
            login(u)
        }
        "POST v2/user/verify" -> if (byPhone(c.q("phone")) != null) Answer(true, "该手机号已注册") else false
        "POST v2/user/register" -> {
            val phone = c.need("phone")
            if (byPhone(phone) != null) throw Biz(1005, "该手机号已注册")
            val pwd = c.need("password")
            check("sms:$phone:0", c.str("code"), true)
            val u = User(newId(), phone, hashPwd(pwd), phone, System.currentTimeMillis(), eviCount = quota, forCount = quota)
            db.users += u
            log("registered user ${u.id} with phone $phone")
            login(u)
        }
        "PUT v2/user/reset" -> {
            val u = byPhone(c.need("phone")) ?: throw Biz(1006, "该手机号未注册")
            val pwd = c.need("password")
            check("sms:${u.phone}:1", c.str("code"), true)
            u.pwd = hashPwd(pwd)
            db.sessions.values.removeAll { it == u.id }
            login(u)
        }
        "PUT v2/user/password" -> {
            val u = user(c)
            if (!checkPwd(c.str("oldPassword"), u.pwd)) throw Biz(1007, "原密码错误")
            u.pwd = hashPwd(c.need("newPassword"))
            db.sessions.values.removeAll { it == u.id }
            null
        }
        "GET v2/user" -> profile(c, user(c))
        "PUT v2/user/head" -> user(c).let { it.head = upload(c.str("hash")).hash; profile(c, it) }
        "PUT v2/user/username" -> user(c).let { it.username = c.need("username"); profile(c, it) }
        "POST v2/user/email" -> user(c).let {
            val email = c.need("email")
            check("mail:${it.id}:$email", c.str("code"), true)
            it.email = email
            profile(c, it)
        }
        "GET v2/user/check" -> gate(user(c), c.int("type"))
        "POST v2/attachment" -> {
            user(c)
            val (name, bytes) = c.part("files") ?: throw Biz(1002, "缺少文件 files")
            fileJson(c, store(bytes, name.substringAfterLast('.', ""), name, c.q("type").toIntOrNull()))
        }
        "POST v2/evidence/add" -> {
            val u = user(c)
            val type = c.int("type")
            if (type !in listOf(-3, -1, 0, 1, 2)) throw Biz(1002, "该类型不能由此提交")
            val name = c.need("name")
            gate(u, type)
            val r = Rec(newId(), u.id, type, name, System.currentTimeMillis(), deviceId = c.str("reportId"),
                lat = c.str("lat"), lng = c.str("lng"))
            if (type == 1) r.content = c.need("content").also { r.hash = sha256(it.toByteArray()) }
            else r.file = upload(c.json.getAsJsonObject("key")?.get("hash")?.asString.orEmpty()).hash.also { r.hash = it }
            if (type == 2) r.content = c.need("content")
            db.recs += r
            chain(r)
        }
        "GET v2/evidence/list" -> {
            val u = user(c)
            val size = c.int("pageSize").coerceIn(1, 100)
            val type = c.int("type")
            mapOf("elements" to db.recs.filter { it.userId == u.id && it.type == type }.onEach { settle(it) }
                .sortedByDescending { it.time }.drop((c.int("page").coerceAtLeast(1) - 1) * size).take(size).map {
                    mapOf("id" to it.id, "name" to it.name, "type" to it.type, "time" to it.time,
                        "notarizeStatus" to (it.notarizeNum != null), "certUrl" to cert(c, it), "status" to it.status)
                })
        }
        "GET v2/evidence/details" -> rec(c, c.q("evidenceId")).let {
            mapOf("evidenceId" to it.id, "evidenceName" to it.name, "type" to it.type, "content" to it.content,
                "url" to it.file?.let { f -> url(c, db.files.getValue(f)) }, "originName" to "手机客户端",
                "certUrl" to cert(c, it), "time" to it.time, "belongsTo" to CHAIN, "evidenceHash" to it.hash,
                "txHash" to it.txHash) + notary(c, it)
        }
        "GET v2/forensics/details" -> rec(c, c.q("forensicsId")).let {
            val f = it.file?.let { h -> db.files.getValue(h) }
            mapOf("id" to it.id, "name" to it.name, "type" to it.type, "url" to f?.let { url(c, f) },
                "smallUrl" to f?.takeIf { it.ext in listOf("jpg", "jpeg", "png") }?.let { url(c, f) + "?w=240" },
                "size" to f?.let { sizeText(f.size) }, "status" to it.status, "forTime" to it.time, "address" to it.content.orEmpty(),
                "gps" to if (it.lat.isNotEmpty() && it.lng.isNotEmpty()) "${it.lat},${it.lng}" else "",
                "uuid" to it.deviceId.ifEmpty { null }, "certUrl" to cert(c, it), "blockTime" to it.blockTime,
                "belongsTo" to CHAIN, "evidenceHash" to it.hash, "txHash" to it.txHash) + notary(c, it)
        }
        "POST v2/forensics/rtmp" -> {
            val u = user(c)
            val type = c.int("picExt")
            if (type != -2 && type != -4) throw Biz(1002, "picExt 应为 -2 或 -4")
            val name = c.need("fileName")
            gate(u, type)
            val r = Rec(newId(), u.id, type, name, System.currentTimeMillis(), deviceId = c.need("deviceId"),
                lat = c.str("lat"), lng = c.str("long"), status = 1)
            db.recs += r
            log("RTMP stream opened for record ${r.id}")
            "rtmp://${c.host}/live/${r.id}"
        }
        "POST v2/notarize" -> {
            val r = rec(c, c.str("id"))
            if (c.int("type") != if (r.type == 0 || r.type == 1) 1 else 2) throw Biz(1002, "公证类型与证据不符")
            if (r.status != 2) throw Biz(1002, "取证尚未完成")
            if (r.notarizeNum != null) throw Biz(1009, "该证据已申请公证")
            r.notarizeTime = System.currentTimeMillis()
            r.notarizeNum = "GZ" + SimpleDateFormat("yyyyMMdd").format(Date()) + "%04d".format(++db.seq)
            log("notarisation ${r.notarizeNum} requested for record ${r.id}")
            null
        }
        "GET v2/notarize/url" -> {
            val u = user(c)
            val s = db.signs[c.q("id")]?.takeIf { it.sourceFrom == c.q("sourceFrom") } ?: throw Biz(1008, "二维码无效")
            if (s.userId == null && System.currentTimeMillis() - s.created > 600_000) throw Biz(1008, "二维码已过期")
            if (s.userId != null && s.userId != u.id) throw Biz(1008, "二维码已被他人使用")
            s.userId = u.id
            mapOf("id" to s.id)
        }
        "POST v2/notarize/brushFace" -> sign(c).let { it.face = upload(c.json.getAsJsonObject("file")?.get("hash")?.asString.orEmpty()).hash; null }
        "POST v2/notarize/signature" -> sign(c).let { it.signature = upload(c.json.getAsJsonObject("file")?.get("hash")?.asString.orEmpty()).hash; null }
        "GET v2/auth" -> user(c).let {
            mapOf("type" to it.authType, "token" to c.token,
                "personInfoVO" to if (it.authType == 1) mapOf("status" to it.status) else null,
                "authOrgVO" to if (it.authType != 2) null else mapOf("status" to it.status,
                    "bankSubbranchName" to it.orgText("subbranchName"),
                    "bankCardNo" to it.orgText("cardNo"), "verifyAmountLastTime" to it.amountTime))
        }
        "POST v2/auth/person" -> {
            val u = user(c)
            if (certified(u) == 2) throw Biz(1009, "已完成实名认证")
            val type = c.int("type").takeIf { it == 1 || it == 2 } ?: throw Biz(1002, "认证类型应为 1 或 2")
            u.name = c.need("name")
            u.idNo = c.need("idNo").uppercase()
            u.authType = type
            u.status = if (type == 1) P_AUTHING else C_PERSON_AUTHING
            u.redirectUrl = c.str("redirectUrl")
            u.faceTicket = newId()
            mapOf("authUrl" to c.base + "h5/face?ticket=" + u.faceTicket)
        }
        "GET v2/auth/orgInfo" -> user(c).orgInfo
        "POST v2/auth/orgInfo" -> {
            val u = user(c)
            if (u.authType != 2 || u.status != C_PERSON_OK && u.status != C_SUBMITTED) throw Biz(1002, "请先完成经办人认证")
            listOf("orgName", "orgNumber", "subbranchName", "cardNo", "orgLegalName").forEach { c.need(it) }
            u.org = c.json.toString()
            u.status = C_SUBMITTED
            pay(u)
        }
        "PUT v2/auth/orgReStartRandomPay" -> pay(orgUser(c))
        "PUT v2/auth/orgVerifyRandomAmount" -> {
            val u = orgUser(c)
            val fen = Math.round((c.str("amount").toDoubleOrNull() ?: throw Biz(1002, "缺少金额")) * 100).toInt()
            if (fen != u.amount) {
                if (++u.tries < 3) throw Biz(1013, "金额不正确，还可尝试 ${3 - u.tries} 次")
                u.status = C_FAIL
                throw Biz(13003, "打款金额验证失败次数过多，认证失败")
            }
            u.status = C_OK
            null
        }
        "PUT v2/auth/orgReturnPrevious" -> user(c).let {
            if (it.authType != 2 || it.status != C_SUBMITTED && it.status != C_FAIL) throw Biz(1002, "当前状态不能返回修改")
            it.status = C_PERSON_OK
            null
        }
        else -> when {
            c.method == "GET" && c.path.startsWith("files/") ->
                db.files.getValue(c.path.removePrefix("files/").substringBefore('.')).let { f ->
                    val bytes = File(blobs, f.hash).readBytes()
                    c.q("w").toIntOrNull()?.let { thumb(bytes, it) }?.let { Blob(it, "image/jpeg") } ?: Blob(bytes, mime(f.ext))
                }
            c.method == "GET" && c.path.startsWith("cert/") -> letter(c, db.recs.first { it.id == c.path.removePrefix("cert/").removeSuffix(".html") })
            else -> outside(c)
        }
    }

    internal fun newId() = ByteArray(8).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    internal fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }
    /** Keeps uploaded bytes once, under their SHA-256. */
    internal fun store(bytes: ByteArray, ext: String, name: String, type: Int?): Upload {
        val hash = sha256(bytes)
        File(blobs, hash).takeUnless { it.exists() }?.writeBytes(bytes)
        val clean = ext.filter { it.isLetterOrDigit() }.take(8).lowercase()
        return db.files.getOrPut(hash) { Upload(hash, clean, name, bytes.size.toLong(), type) }
    }

    private fun byPhone(phone: String) = db.users.find { it.phone == phone }
    private fun user(c: Call) = db.sessions[c.token]?.let { id -> db.users.find { it.id == id } } ?: throw Biz(1001, "请先登录")
    private fun upload(hash: String) = db.files[hash] ?: throw Biz(1008, "文件不存在，请先上传")
    private fun rec(c: Call, id: String) = user(c).let { u -> db.recs.find { it.id == id && it.userId == u.id } }?.also { settle(it) }
        ?: throw Biz(1008, "证据不存在")
    private fun sign(c: Call) = user(c).let { u -> db.signs[c.str("id")]?.takeIf { it.userId == u.id } } ?: throw Biz(1008, "签名会话不存在")
    private fun orgUser(c: Call) = user(c).takeIf { it.authType == 2 && it.status == C_SUBMITTED } ?: throw Biz(1002, "没有待验证的打款")

    private fun login(u: User) = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        .also { db.sessions[it] = u.id }

    private fun issue(key: String, what: String): Any? {
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[key] = code to System.currentTimeMillis() + 300_000
        log("$what: verification code $code, valid 5 minutes")
        return null
    }

    private fun check(key: String, code: String, consume: Boolean): Any? {
        val known = codes[key]
        if (known == null || known.first != code || known.second < System.currentTimeMillis()) throw Biz(1004, "验证码错误或已过期")
        if (consume) codes.remove(key)
        return null
    }

    private fun hashPwd(pwd: String, salt: String = newId()): String = salt + ":" + SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        .generateSecret(PBEKeySpec(pwd.toCharArray(), salt.toByteArray(), 10_000, 256)).encoded.joinToString("") { "%02x".format(it) }

    private fun checkPwd(pwd: String, stored: String) = hashPwd(pwd, stored.substringBefore(':')) == stored

    /** 0 none, 1 in progress, 2 certified, 3 failed: the profile's authStatus. */
    internal fun certified(u: User) = when (u.status) {
        0 -> 0
        P_OK, C_OK -> 2
        P_FAIL, C_PERSON_FAIL, C_FAIL -> 3
        else -> 1
    }

    private fun used(u: User, evidence: Boolean) = db.recs.count { it.userId == u.id && (it.type == 0 || it.type == 1) == evidence }

    private fun gate(u: User, type: Int): Any? {
        if (type !in TYPES) throw Biz(1002, "未知的证据类型 $type")
        when (certified(u)) {
            0 -> throw Biz(1010, "请先进行身份认证")
            1 -> throw Biz(1021, "实名认证中")
            3 -> throw Biz(1020, "认证失败")
        }
        val evidence = type == 0 || type == 1
        if (used(u, evidence) >= if (evidence) u.eviCount else u.forCount) {
            throw Biz(3003, "${if (evidence) "存证" else "取证"}次数不足，请前往PC端充值")
        }
        return null
    }

    private fun profile(c: Call, u: User) = mapOf(
        "id" to u.id, "phone" to u.phone, "username" to u.username, "email" to u.email, "name" to u.name,
        "createTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(u.createTime)),
        "head" to (u.head?.let { fileJson(c, db.files.getValue(it)) } ?: mapOf("hash" to "", "name" to "", "type" to 0, "url" to "")),
        "authType" to u.authType, "authStatus" to certified(u), "eviCount" to u.eviCount, "eviUsed" to used(u, true),
        "forCount" to u.forCount, "forUsed" to used(u, false)
    )

    private fun fileJson(c: Call, f: Upload) = mapOf("hash" to f.hash, "name" to f.name, "type" to (f.type ?: 0), "url" to url(c, f))
    internal fun url(c: Call, f: Upload) = c.base + "files/" + f.hash + if (f.ext.isEmpty()) "" else "." + f.ext

    /** Puts a finished record on the chain: each transaction hash covers the one before it. */
    internal fun chain(r: Rec): Any? {
        r.blockTime = System.currentTimeMillis()
        r.txHash = sha256((db.lastTx + r.id + r.hash + r.blockTime).toByteArray())
        db.lastTx = r.txHash!!
        log("record ${r.id} (${TYPES[r.type]}) \"${r.name}\" stored, tx ${r.txHash}")
        return null
    }

    /** A stream that nothing ended within 10 minutes brought no file: it is closed as failed (3), off the chain. */
    private fun settle(r: Rec) {
        if (r.status != 1 || System.currentTimeMillis() - r.time < 600_000) return
        r.status = 3
    }

    private fun cert(c: Call, r: Rec) = if (r.status == 2) c.base + "cert/" + r.id + ".html" else null

    private fun notary(c: Call, r: Rec) = r.notarizeTime.let { t ->
        mapOf("notarizeLogo" to t?.let { c.base + "static/notary.png" }, "notarizeName" to t?.let { NOTARY },
            "saveTime" to t?.toString(), "notarizeNum" to r.notarizeNum, "notarizeTime" to t)
    }

    private fun pay(u: User): Any? {
        u.amount = 1 + random.nextInt(99)
        u.amountTime = System.currentTimeMillis()
        u.tries = 0
        log("bank transfer: 0.%02d yuan paid to card %s at %s for %s".format(u.amount, u.orgText("cardNo"),
            u.orgText("subbranchName"), u.orgText("orgName")))
        return null
    }

    private fun letter(c: Call, r: Rec): Page {
        val u = db.users.first { it.id == r.userId }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val rows = listOf("编号" to r.id, "名称" to r.name, "类型" to TYPES[r.type], "申请人" to (u.name ?: u.username),
            "手机号" to u.phone.take(3) + "****" + u.phone.takeLast(4),
            "提交时间" to time.format(Date(r.time)), "SHA-256" to r.hash, "所属区块链" to CHAIN,
            "上链时间" to r.blockTime?.let { time.format(Date(it)) }, "交易Hash" to r.txHash)
        return Page("${if (r.type == 0 || r.type == 1) "存证" else "取证"}确认函",
            "<table>" + rows.joinToString("") { "<tr><th>${it.first}</th><td>${esc(it.second ?: "---")}</td></tr>" } + "</table>" +
                    "<p>兹确认上述数据已于提交时间存储并上链，自存储之日起未被篡改。</p>")
    }

    internal fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    private fun html(p: Page) = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" " +
            "content=\"width=device-width\"><title>${p.title}</title></head><body><h2>${p.title}</h2>${p.html}</body></html>"

    private fun sizeText(n: Long) = when {
        n < 1024 -> "${n}B"
        n < 1 shl 20 -> "%.1fKB".format(Locale.ROOT, n / 1024.0)
        else -> "%.1fMB".format(Locale.ROOT, n / 1048576.0)
    }

    private fun mime(ext: String) = mapOf("mp3" to "audio/mpeg", "m4a" to "audio/mp4", "aac" to "audio/aac", "mp4" to "video/mp4",
        "jpg" to "image/jpeg", "pdf" to "application/pdf")[ext] ?: URLConnection.guessContentTypeFromName("f.$ext") ?: "application/octet-stream"

    private fun thumb(bytes: ByteArray, w: Int): ByteArray? = runCatching {
        val img = ImageIO.read(bytes.inputStream()) ?: return null
        val width = w.coerceIn(1, img.width)
        val out = BufferedImage(width, maxOf(1, img.height * width / img.width), BufferedImage.TYPE_INT_RGB)
        out.createGraphics().apply { drawImage(img, 0, 0, out.width, out.height, null); dispose() }
        ByteArrayOutputStream().also { ImageIO.write(out, "jpg", it) }.toByteArray()
    }.getOrNull()

    /** Sends a file whole, or the one byte range asked for, as media players ask. */
    private fun sendBlob(c: Call, b: Blob) {
        c.ex.responseHeaders.set("Accept-Ranges", "bytes")
        val range = Regex("bytes=(\\d*)-(\\d*)").find(c.ex.requestHeaders.getFirst("Range").orEmpty())?.destructured
        val n = b.bytes.size
        if (range == null || n == 0) return c.send(200, b.type, b.bytes)
        val (a, z) = range
        val from = if (a.isEmpty()) maxOf(0, n - (z.toIntOrNull() ?: n)) else a.toInt()
        val to = if (a.isEmpty() || z.isEmpty()) n - 1 else minOf(z.toInt(), n - 1)
        if (from > to) {
            c.ex.responseHeaders.set("Content-Range", "bytes */$n")
            return c.send(416, b.type, ByteArray(0))
        }
        c.ex.responseHeaders.set("Content-Range", "bytes $from-$to/$n")
        c.send(206, b.type, b.bytes.copyOfRange(from, to + 1))
    }
}

fun main(args: Array<String>) {
    FiloServer(
        (args.getOrNull(0) ?: System.getenv("FILOINK_PORT") ?: "18080").toInt(),
        File(args.getOrNull(1) ?: System.getenv("FILOINK_DATA") ?: "server-data"),
        (System.getenv("FILOINK_QUOTA") ?: "20").toInt()
    ).start()
}
