// Stand-in for the app's backend server, which cannot be had here. It serves every path of the
// app's Api and the download path from data.json and files/ beside this file: it filters, sorts
// and pages the content and keeps each device's state (registration, notifications read and
// deleted, attestation nonces) in memory. Started by main() for the start command, in-process by
// the tests; the app reaches it through the system property cgd.server.
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

class StandInServer(private val dir: File = File("stubs/server")) {

    private val data = JsonParser().parse(File(dir, "data.json").readText()).asJsonObject
    private val devices = HashMap<String, Device>()
    private val nonces = HashSet<String>()
    private lateinit var http: HttpServer

    /** The address to give the app as cgd.server. */
    val url: String
        get() = "http://127.0.0.1:${http.address.port}/"

    private class Device(val time: Long) {
        var gcmToken = "0"
        val days = sortedSetOf<String>()
        val read = HashSet<String>()
        val deleted = HashSet<String>()
    }

    private class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

    fun start(port: Int = 0): StandInServer {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                send(exchange, synchronized(this) { handle(exchange) })
            } finally {
                exchange.close()
            }
        }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun send(exchange: HttpExchange, reply: Reply) {
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
        exchange.responseBody.write(reply.body)
    }

    private fun handle(exchange: HttpExchange): Reply {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val q = { key: String -> query[key]?.firstOrNull() }
        val path = exchange.requestURI.path.substringAfterLast('/')
        if (path == "download") {
            if (q("token") != KEY) return error(401, "token", SESSION_TIME_OUT)
            val file = File(File(dir, "files"), File(q("file") ?: "").name)
            if (!file.isFile) return error(404, "not_found", "ไม่พบไฟล์")
            return Reply(200, file.readBytes(), TYPES[file.extension.lowercase()] ?: "application/octet-stream")
        }
        if (path in OPEN) return open(path, exchange, q)
        if (exchange.requestHeaders.getFirst("token") != KEY) return error(401, "token", SESSION_TIME_OUT)
        LISTS[path]?.let { return ok(list(data.getAsJsonArray(it).map { item -> item.asJsonObject }, q)) }
        return when (path) {
            "category" -> ok(JsonArray().apply {
                data.getAsJsonArray("categories").map { it.asJsonObject }
                    .filter { it["categoryType"].asString == q("categoryType") && it["isEnable"].asBoolean }
                    .sortedBy { it["sequenceNo"].asInt }.forEach { add(it) }
            })
            "getMainPopUp" -> ok(JsonArray().apply {
                data.getAsJsonArray("popups").map { it.asJsonObject }
                    .filter { it["enable"].asString == q("enable") && (q("id") == null || it["id"].asString == q("id")) }
                    .forEach { add(it) }
            })
            "getExternalLink", "getContact", "getChatBot" -> ok(data[path.removePrefix("get").replaceFirstChar { it.lowercase() }])
            "getMonthYearLastUpdate" -> ok(lastUpdate())
            else -> notifications(path, query, q) ?: error(404, "not_found", "ไม่พบบริการ $path")
        }
    }

    /** The calls that carry no token: device registration, statistics and attestation. */
    private fun open(path: String, exchange: HttpExchange, q: (String) -> String?): Reply {
        return when (path) {
            "updateStatistic" -> {
                val device = device(q("deviceId") ?: return error(400, "deviceId", "ไม่พบอุปกรณ์"))
                device.days.add(java.time.LocalDate.now().toString())
                ok(JsonArray().apply { device.days.forEach { add(it) } })
            }
            "updateGcmToken" -> {
                val deviceId = q("deviceId") ?: return error(400, "deviceId", "ไม่พบอุปกรณ์")
                val device = device(deviceId)
                device.gcmToken = q("gcmToken") ?: "0"
                ok(JsonObject().apply {
                    addProperty("deviceId", deviceId)
                    addProperty("time", device.time.toString())
                }, UPDATE_SUCCESS)
            }
            "getNonce" -> {
                exchange.requestHeaders.getFirst("deviceId") ?: return error(400, "deviceId", "ไม่พบอุปกรณ์")
                val nonce = UUID.randomUUID().toString()
                nonces.add(nonce)
                ok(Gson().toJsonTree(nonce))
            }
            "verifyNonce" -> {
                val body = JsonParser().parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
                val nonce = String(Base64.getDecoder().decode(body["nounce"].asString))
                val statement = body["signedAttestationStatement"].asString.split('.')
                val attested = runCatching {
                    val payload = JsonParser().parse(String(Base64.getUrlDecoder().decode(statement[1]))).asJsonObject
                    String(Base64.getDecoder().decode(payload["nonce"].asString))
                }.getOrNull()
                if (nonces.remove(nonce) && attested == nonce) ok(Gson().toJsonTree("OK"))
                else reply(200, JsonObject().apply { addProperty("code", FAILED); addProperty("message", FAILED) })
            }
            else -> ok(JsonArray())
        }
    }

    private fun notifications(path: String, query: Map<String, List<String>>, q: (String) -> String?): Reply? {
        val device = devices[q("deviceId") ?: return null] ?: return error(404, "no_user_found", "ไม่พบผู้ใช้งานนี้")
        val all = data.getAsJsonArray("notifications").map { it.asJsonObject }
        val visible = all.filter { it["id"].asString !in device.deleted }
        val ids = query["id"] ?: emptyList()
        return when (path) {
            "getNotifications" -> {
                q("id")?.let { id -> if (visible.any { it["id"].asString == id }) device.read.add(id) }
                ok(list(visible.map { view(it, device) }, q))
            }
            "countNotification" -> ok(Gson().toJsonTree(visible.count { it["id"].asString !in device.read }))
            "readAllNotification" -> ok(Gson().toJsonTree(visible.count { device.read.add(it["id"].asString) }))
            "readNotification" -> ok(Gson().toJsonTree(visible.count { it["id"].asString in ids && device.read.add(it["id"].asString) }))
            "deleteAllNotification" -> ok(Gson().toJsonTree(visible.count { device.deleted.add(it["id"].asString) }))
            "deleteNotification" -> ok(Gson().toJsonTree(visible.count { it["id"].asString in ids && device.deleted.add(it["id"].asString) }))
            else -> null
        }
    }

    /** A notification as one device sees it, marked on the shared item just before it is sent. */
    private fun view(item: JsonObject, device: Device) = item.apply {
        addProperty("open", item["id"].asString in device.read)
        addProperty("delete", false)
    }

    private fun device(id: String) = devices.getOrPut(id) { Device(System.currentTimeMillis()) }

    /**
     * One page of the items that pass the request's filters, in its sort order. With an id, the
     * page holds that item alone, and its views go up by one when the request names an os.
     */
    private fun list(items: List<JsonObject>, q: (String) -> String?): JsonObject {
        q("id")?.let { id ->
            val item = items.firstOrNull { it["id"].asString == id }
            if (item != null && q("os") != null) item.addProperty("cntView", (item["cntView"]?.asInt ?: 0) + 1)
            return page(listOfNotNull(item), 0, 1)
        }
        var result = items
        q("keyWord")?.takeIf { it.isNotEmpty() }?.let { key ->
            result = result.filter { text(it, "title").contains(key, true) || text(it, "description").contains(key, true) }
        }
        q("category")?.takeIf { it.isNotEmpty() }?.let { code -> result = result.filter { text(it, "categoryCode") == code } }
        if (q("qc") == "1") result = result.filter { it["isQc"]?.asBoolean == true }
        q("pin")?.let { pin -> result = result.filter { text(it, "pin") == pin } }
        q("year")?.takeIf { it != "0" }?.let { year -> result = result.filter { text(it, "year") == year } }
        q("month")?.takeIf { it != "0" }?.let { month ->
            result = result.filter { text(it, "month").toIntOrNull() == month.toIntOrNull() }
        }
        val newest = compareByDescending<JsonObject> { text(it, "createDate").toLongOrNull() ?: 0L }
        result = when (q("sort")) {
            "1" -> result.sortedWith(newest)
            "2" -> result.sortedWith(newest.reversed())
            "3" -> result.sortedWith(compareByDescending<JsonObject> { it["pin"]?.asInt ?: 0 }.then(newest))
            "4" -> result.sortedByDescending { it["cntView"]?.asInt ?: 0 }
            else -> result
        }
        return page(result, q("page")?.toIntOrNull() ?: 0, q("sizeContents")?.toIntOrNull() ?: 20)
    }

    private fun page(items: List<JsonObject>, page: Int, size: Int) = JsonObject().apply {
        val content = items.drop(page * size).take(size)
        add("content", JsonArray().apply { content.forEach { add(it) } })
        addProperty("totalElements", items.size)
        addProperty("numberOfElements", content.size)
    }

    /** The span of the reports' years and the month and year of the latest report. */
    private fun lastUpdate() = JsonObject().apply {
        val reports = data.getAsJsonArray("reports").map { it.asJsonObject }
        val years = reports.map { it["year"].asInt }
        val latest = reports.maxWithOrNull(compareBy({ it["year"].asInt }, { it["month"].asInt }))
        addProperty("yearStart", years.minOrNull())
        addProperty("yearEnd", years.maxOrNull())
        addProperty("year", latest?.get("year")?.asString)
        addProperty("month", latest?.get("month")?.asString)
    }

    private fun text(item: JsonObject, key: String) = item[key]?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun ok(data: JsonElement?, message: String = "success") = reply(200, JsonObject().apply {
        addProperty("code", "OK")
        addProperty("message", message)
        add("data", data)
    })

    private fun error(status: Int, code: String, message: String) = reply(status, JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    })

    private fun reply(status: Int, body: JsonObject) = Reply(status, body.toString().toByteArray())

    private fun parseQuery(raw: String?): Map<String, List<String>> =
        (raw ?: "").split('&').filter { it.isNotEmpty() }.groupBy(
            { URLDecoder.decode(it.substringBefore('='), "UTF-8") },
            { URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") })

    companion object {
        /** The key the app's native library yields, sent as the token header. */
        const val KEY = "cgd-app-key"
        private const val SESSION_TIME_OUT = "หมดอายุการใช้งาน"
        private const val UPDATE_SUCCESS = "อัพเดทข้อมูลสำเร็จ"
        private const val FAILED = "Failed"
        private val OPEN = setOf("updateStatistic", "updateGcmToken", "getNonce", "verifyNonce", "getList")
        private val LISTS = mapOf(
            "getBanner" to "banners", "getNews" to "news", "getNewsJob" to "newsJob",
            "getPressReleases" to "press", "getTraining" to "training", "getWelfare" to "welfare",
            "getTreatment" to "treatment", "getPension" to "pension", "getPurchasing" to "purchasing",
            "getSurvey" to "survey", "getEvent" to "events", "getNewsCGD" to "newsCgd", "getForm" to "forms",
            "getLaw" to "laws", "getAward" to "awards", "getStatisticalGraph" to "reports"
        )
        private val TYPES = mapOf(
            "png" to "image/png", "jpg" to "image/jpeg", "pdf" to "application/pdf",
            "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("Stand-in server at ${server.url}")
        }
    }
}
