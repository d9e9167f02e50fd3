/*
 * Stand-in for the app's backend server, which cannot be reached here: a small HTTP server on this
 * machine (loopback) that serves the two calls of ApiService from a data file of tabs.
 *   GET  api/npc/tabConfig/list?orgId=N   the tabs of org N ({base} in the data becomes this server)
 *   POST api/jpush/device/register        records the registration id
 *   GET  icons/NAME.png                   the placeholder images of the app's drawables
 * The app uses it when the system property "associations.baseUrl" names its base URL.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class BackendStandIn(
    private val dataFile: File = File("stubs/backend/tabs.json"),
    private val iconDir: File = File("src/main/res/drawable"),
    port: Int = 0
) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/"

    /** The registration ids posted to api/jpush/device/register, in order. */
    val registeredIds: MutableList<String> = CopyOnWriteArrayList()

    init {
        server.createContext("/api/npc/tabConfig/list") { exchange ->
            val orgId = query(exchange)["orgId"]
            val tabs = Json.parseToJsonElement(dataFile.readText().replace("{base}", baseUrl)) as JsonArray
            answer(exchange, JsonArray(tabs.filter { it.jsonObject["orgId"]?.jsonPrimitive?.content == orgId }))
        }
        server.createContext("/api/jpush/device/register") { exchange ->
            val request = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
            registeredIds.add(request.getValue("registrationId").jsonPrimitive.content)
            answer(exchange, JsonNull)
        }
        server.createContext("/icons/") { exchange ->
            val icon = File(iconDir, exchange.requestURI.path.substringAfterLast('/'))
            if (icon.isFile) send(exchange, 200, "image/png", icon.readBytes()) else send(exchange, 404, "text/plain", byteArrayOf())
        }
    }

    fun start(): BackendStandIn = apply { server.start() }

    fun stop() = server.stop(0)

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }

    private fun answer(exchange: HttpExchange, data: kotlinx.serialization.json.JsonElement) {
        val body = buildJsonObject {
            put("code", JsonPrimitive(200))
            put("msg", JsonPrimitive("success"))
            put("data", data)
        }
        send(exchange, 200, "application/json; charset=utf-8", body.toString().encodeToByteArray())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Starts the server on its own; system properties backend.port and backend.data override the defaults. */
fun main() {
    val dataFile = File(System.getProperty("backend.data", "stubs/backend/tabs.json"))
    val server = BackendStandIn(dataFile, port = System.getProperty("backend.port", "8080").toInt()).start()
    println("Backend stand-in on ${server.baseUrl} with tabs from $dataFile")
}
