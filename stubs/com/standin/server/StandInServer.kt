// Stand-in for the app's backend (getBaseUrl(1), every ApiService path under ntyyap/agmbrv/) and the pet data API (getBaseUrl(2), pet/byclass and pet/query): one loopback HTTP server with in-memory state.
package com.standin.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.YearMonth
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/**
 * Envelopes: the backend answers `{code, message, data}` with code 200 for success; the pet API answers
 * `{status, msg, result}` with status 0 for success. Tokens come from touristsRegisterOrGetInfo (a guest of
 * the device) and phoneLoginAccount (the user of the phone); both answers also set the cookie `token`. The
 * bill book calls carry no token of their own in ApiService, so they read the cookie (or a `token` header)
 * and answer 501 `请先登录` unless it names a user logged in by phone.
 */
class StandInServer private constructor(port: Int) {
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl: String = "http://127.0.0.1:${http.address.port}/"
    val petKey: String = System.getProperty("app.petKey")?.takeIf { it.isNotEmpty() } ?: hex(8)

    private class User(val id: Int, val token: String, val phone: String?, val appSource: String)

    private val lock = Any()
    private val usersByToken = HashMap<String, User>()
    private val guestsByDevice = HashMap<String, User>()
    private val usersByPhone = HashMap<String, User>()
    private val smsCodes = HashMap<String, String>()
    private val feedback = ArrayList<JsonObject>()
    private val bills = BillBook()
    private var nextUserId = 1
    private val pets: List<JsonObject> = loadPets()
    private val petPictures = HashMap<Int, ByteArray>()

    init {
        http.executor = executor
        http.createContext("/") { ex -> handle(ex) }
        http.start()
    }

    /** Points the app's settings (base URLs, speed test download, pet API key) at this server. */
    fun pointAppHere() {
        System.setProperty("app.baseUrl.1", baseUrl)
        System.setProperty("app.baseUrl.2", baseUrl)
        System.setProperty("app.speedtest.url", "${baseUrl}speedtest/download")
        System.setProperty("app.petKey", petKey)
    }

    /** The last SMS code sent to [phone], or null. */
    fun smsCode(phone: String): String? = synchronized(lock) { smsCodes[phone] }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun loadPets(): List<JsonObject> {
        val text = File(PET_DATA).takeIf { it.isFile }?.readText()
            ?: javaClass.getResourceAsStream("/$PET_DATA".removePrefix("/stubs"))?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: throw IllegalStateException("pet data $PET_DATA not found (run from the project root)")
        return gson.fromJson(text, JsonArray::class.java).map { it.asJsonObject }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.removePrefix("/")
            val query = parseQuery(ex.requestURI.rawQuery)
            when {
                path.startsWith(API) -> backend(ex, path.removePrefix(API), query)
                path == "pet/byclass" -> petsByClass(ex, query)
                path == "pet/query" -> petQuery(ex, query)
                path.startsWith("pet/pic/") -> petPicture(ex, path.removePrefix("pet/pic/").removeSuffix(".png"))
                path == "speedtest/download" -> download(ex, query)
                path.startsWith("protocol/page/") -> agreementPage(ex, path.removePrefix("protocol/page/").removeSuffix(".html"))
                else -> send(ex, 404, "text/plain", "not found: /$path".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try { send(ex, 500, "text/plain", e.toString().toByteArray()) } catch (ignored: Exception) {}
        } finally {
            ex.close()
        }
    }

    // ---- the backend ----

    private fun backend(ex: HttpExchange, path: String, q: Map<String, String>) {
        val method = ex.requestMethod
        val answer: Map<String, Any?> = synchronized(lock) {
            try {
                when {
                    method == "POST" && path == "user/touristsRegisterOrGetInfo.json" -> tourist(ex)
                    method == "POST" && path == "user/sendAuthSms.json" -> sendSms(q)
                    method == "POST" && path == "user/phoneLoginAccount.json" -> phoneLogin(ex, q)
                    method == "POST" && path == "protocol/config/getConfig.json" -> ok(agreements())
                    method == "POST" && path == "configInfo/list.json" -> ok(configInfo(body(ex)))
                    method == "POST" && path == "feedback/add.json" -> addFeedback(body(ex))
                    path.startsWith("user/accountBooks") -> billBook(ex, method, path, q)
                    else -> return send(ex, 404, "text/plain", "no $method /$API$path".toByteArray())
                }
            } catch (e: BadRequest) {
                fail(400, e.message)
            }
        }
        sendJson(ex, answer)
    }

    private fun ok(data: Any?) = mapOf("code" to 200, "message" to "success", "data" to data)
    private fun fail(code: Int, message: String?) = mapOf("code" to code, "message" to message, "data" to null)

    private fun loginAnswer(ex: HttpExchange, user: User): Map<String, Any?> {
        ex.responseHeaders.add("Set-Cookie", "token=${user.token}; Path=/; Max-Age=2592000")
        return ok(mapOf("token" to user.token, "userId" to user.id, "phoneNumber" to user.phone))
    }

    /** The user a token already given stands for; otherwise the guest of the device (header or body `reqimei`). */
    private fun tourist(ex: HttpExchange): Map<String, Any?> {
        val b = body(ex)
        usersByToken[b.str("token")]?.let { return loginAnswer(ex, it) }
        val device = ex.requestHeaders.getFirst("reqimei")?.takeIf { it.isNotBlank() } ?: b.str("reqimei")
        if (device.isBlank()) throw BadRequest("reqimei不能为空")
        val guest = guestsByDevice.getOrPut(device) { newUser(null, b.str("appSource")) }
        return loginAnswer(ex, guest)
    }

    private fun newUser(phone: String?, appSource: String) =
        User(nextUserId++, hex(16), phone, appSource).also { usersByToken[it.token] = it }

    private fun validPhone(phone: String) = Regex("1\\d{10}").matches(phone)

    /** The stand-in of an SMS gateway: prints the code it sends. */
    private fun sendSms(q: Map<String, String>): Map<String, Any?> {
        val phone = q["phoneNumber"]?.takeIf { validPhone(it) } ?: throw BadRequest("手机号码格式错误")
        val code = "%04d".format(random.nextInt(10000))
        smsCodes[phone] = code
        println("SMS code for $phone: $code")
        return ok(null)
    }

    /** Needs the token the app holds (header `token`); answers the phone's user. A code is good once. */
    private fun phoneLogin(ex: HttpExchange, q: Map<String, String>): Map<String, Any?> {
        val token = ex.requestHeaders.getFirst("token")
        if (token.isNullOrEmpty() || token !in usersByToken) return fail(401, "token过期，请重新获取")
        val phone = q["phoneNumber"]?.takeIf { validPhone(it) } ?: throw BadRequest("手机号码格式错误")
        val code = q["code"]
        if (code.isNullOrEmpty() || smsCodes[phone] != code) throw BadRequest("验证码错误")
        smsCodes.remove(phone)
        val appSource = ex.requestHeaders.getFirst("reqAppSource") ?: usersByToken[token]!!.appSource
        return loginAnswer(ex, usersByPhone.getOrPut(phone) { newUser(phone, appSource) })
    }

    /** AgreementItem list: 1 privacy, 2 user agreement, 7 SDK list, 8 list of collected personal data. */
    private fun agreements() = AGREEMENTS.keys.map { mapOf("protocolType" to it, "protocolUrl" to "${baseUrl}protocol/page/$it.html") }

    /** ConfigInfoResponse; `version_message_info` holds a VersionInfo JSON built from the settings (system properties). */
    private fun configInfo(b: JsonObject): Map<String, Any?> = when (b.str("configKey")) {
        "version_message_info" -> {
            val version = System.getProperty("app.version.latest", "1.0.0")
            val info = mapOf(
                "versionId" to version,
                "versionBody" to System.getProperty("app.version.body", "修复已知问题，提升稳定性"),
                "downloadUrl" to "${baseUrl}speedtest/download?name=qygj-$version.apk",
                "mustUpdate" to System.getProperty("app.version.mustUpdate", "false").toBoolean()
            )
            mapOf("configValue" to gson.toJson(info), "status" to 1)
        }
        else -> mapOf("configValue" to null, "status" to 0)
    }

    private fun addFeedback(b: JsonObject): Map<String, Any?> {
        if (b.str("content").isBlank()) throw BadRequest("反馈内容不能为空")
        if (b.str("contactInformation").isBlank()) throw BadRequest("联系方式不能为空")
        feedback.add(b)
        return ok("反馈提交成功")
    }

    private fun billBook(ex: HttpExchange, method: String, path: String, q: Map<String, String>): Map<String, Any?> {
        val token = ex.requestHeaders.getFirst("token")?.takeIf { it.isNotEmpty() } ?: cookie(ex, "token")
        val user = token?.let { usersByToken[it] }?.takeIf { it.phone != null } ?: return fail(501, "请先登录")
        val sub = path.removePrefix("user/accountBooks").removeSuffix(".json")
        return when {
            method == "GET" && sub == "/monthlyList" -> {
                val month = try { YearMonth.parse(q["month"] ?: "") } catch (e: Exception) { throw BadRequest("月份格式错误") }
                ok(bills.monthly(user.id, month, q.intParam("booksType") ?: 1))
            }
            method == "POST" && sub == "" -> ok(bills.single(bills.create(user.id, user.appSource, body(ex))))
            method == "PUT" && sub == "" -> ok(bills.update(user.id, body(ex)))
            method == "POST" && sub == "/batchCreate" -> {
                val list = body(ex).getAsJsonArray("userAccountBooks") ?: throw BadRequest("账单不能为空")
                ok(bills.createAll(user.id, user.appSource, list.map { it.asJsonObject }).size)
            }
            method == "GET" && sub == "/page" -> ok(bills.page(user.id, q))
            method == "GET" && sub == "/statistics" -> ok(bills.statistics(user.id, q))
            method == "DELETE" && sub.startsWith("/delDailyBill/") ->
                ok(null).also { bills.deleteDay(user.id, idOf(sub.removePrefix("/delDailyBill/"))) }
            method == "DELETE" && sub.startsWith("/") -> ok(null).also { bills.delete(user.id, idOf(sub.removePrefix("/"))) }
            else -> fail(404, "no $method /$API$path")
        }
    }

    private fun idOf(text: String) = text.toLongOrNull() ?: throw BadRequest("账单ID错误")

    // ---- the pet API ----

    private fun petAnswer(status: Int, msg: String, result: Any?) = mapOf("status" to status, "msg" to msg, "result" to result)

    private fun petSummary(p: JsonObject) = mapOf("name" to p.str("name"), "pic" to "${baseUrl}pet/pic/${p.str("id")}.png")

    /** PetListResponse: `type` 0 (rb_gg, dogs) or 1 (rb_mm, cats), `page` from 1, `pagesize` rows a page. */
    private fun petsByClass(ex: HttpExchange, q: Map<String, String>) {
        if (q["appkey"] != petKey) return sendJson(ex, petAnswer(101, "APPKEY无效", null))
        val type = q["type"]?.toIntOrNull()
        val page = q["page"]?.toIntOrNull() ?: 1
        val size = q["pagesize"]?.toIntOrNull() ?: 10
        if (type == null || pets.none { it.int("type") == type }) return sendJson(ex, petAnswer(201, "分类不存在", null))
        if (page < 1 || size < 1) return sendJson(ex, petAnswer(202, "分页参数错误", null))
        val inClass = pets.filter { it.int("type") == type }
        val list = inClass.drop((page - 1) * size).take(size).map { petSummary(it) }
        sendJson(ex, petAnswer(0, "ok", mapOf("type" to type, "page" to page, "pagesize" to size, "total" to inClass.size, "list" to list)))
    }

    /** PetQueryResponse: the pet of that name (else the first whose name contains it), with all its details. */
    private fun petQuery(ex: HttpExchange, q: Map<String, String>) {
        if (q["appkey"] != petKey) return sendJson(ex, petAnswer(101, "APPKEY无效", null))
        val name = q["name"]?.trim().orEmpty()
        if (name.isEmpty()) return sendJson(ex, petAnswer(201, "名称不能为空", null))
        val pet = pets.find { it.str("name") == name } ?: pets.find { it.str("name").contains(name) }
            ?: return sendJson(ex, petAnswer(205, "没有信息", null))
        val result = JsonObject()
        pet.entrySet().forEach { (k, v) -> result.add(k, v) }
        result.addProperty("pic", petSummary(pet)["pic"])
        sendJson(ex, petAnswer(0, "ok", result))
    }

    /** A plain placeholder picture, one colour per pet. */
    private fun petPicture(ex: HttpExchange, id: String) {
        val pet = pets.find { it.str("id") == id } ?: return send(ex, 404, "text/plain", "no pet $id".toByteArray())
        val bytes = synchronized(lock) {
            petPictures.getOrPut(pet.int("id")!!) {
                val img = BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB)
                val rgb = pet.str("name").hashCode() and 0x7F7F7F or 0x404040
                for (y in 0 until img.height) for (x in 0 until img.width) img.setRGB(x, y, rgb)
                ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
            }
        }
        send(ex, 200, "image/png", bytes)
    }

    // ---- pages and downloads ----

    private fun agreementPage(ex: HttpExchange, type: String) {
        val title = type.toIntOrNull()?.let { AGREEMENTS[it] } ?: return send(ex, 404, "text/plain", "no agreement $type".toByteArray())
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1><p>本页由测试服务器提供（协议类型 $type）。</p></body></html>"
        send(ex, 200, "text/html; charset=utf-8", html.toByteArray())
    }

    /** `size` bytes (default 4 MB, at most 64 MB) of random data, streamed, for the speed test. */
    private fun download(ex: HttpExchange, q: Map<String, String>) {
        val size = (q["size"]?.toLongOrNull() ?: (4L shl 20)).coerceIn(0L, 64L shl 20)
        ex.responseHeaders.add("Content-Type", "application/octet-stream")
        if (ex.requestMethod == "HEAD") {
            ex.responseHeaders.add("Content-Length", size.toString())
            ex.sendResponseHeaders(200, -1)
            return
        }
        ex.sendResponseHeaders(200, if (size == 0L) -1 else size)
        val chunk = ByteArray(64 * 1024).also { random.nextBytes(it) }
        var left = size
        ex.responseBody.use { out ->
            while (left > 0) {
                val n = minOf(left, chunk.size.toLong()).toInt()
                out.write(chunk, 0, n)
                left -= n
            }
        }
    }

    // ---- plumbing ----

    private fun body(ex: HttpExchange): JsonObject {
        val text = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        if (text.isBlank()) return JsonObject()
        return try { gson.fromJson(text, JsonObject::class.java) ?: JsonObject() } catch (e: Exception) { throw BadRequest("请求格式错误") }
    }

    private fun cookie(ex: HttpExchange, name: String): String? =
        ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }.map { it.trim() }
            .firstOrNull { it.startsWith("$name=") }?.substringAfter("=")

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { part ->
            val k = part.substringBefore("=")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(part.substringAfter("=", ""), "UTF-8")
        }

    private fun sendJson(ex: HttpExchange, value: Any?) = send(ex, 200, "application/json; charset=utf-8", gson.toJson(value).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        if (ex.requestMethod == "HEAD") {
            ex.sendResponseHeaders(status, -1)
            return
        }
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        private const val API = "ntyyap/agmbrv/"
        private const val PET_DATA = "stubs/com/standin/server/pets.json"
        private val AGREEMENTS = linkedMapOf(1 to "隐私政策", 2 to "用户协议", 7 to "第三方SDK列表", 8 to "个人信息收集清单")

        /**
         * Starts a server on 127.0.0.1 (port 0: any free port) and points the app at it through the system
         * properties app.baseUrl.1, app.baseUrl.2, app.speedtest.url and app.petKey.
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StandInServer = StandInServer(port).apply { pointAppHere() }

        /** Runs the server alone: `StandInServer [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("Stand-in server at ${server.baseUrl} (pet appkey ${server.petKey}, speed test ${System.getProperty("app.speedtest.url")})")
            Thread.currentThread().join()
        }
    }
}
