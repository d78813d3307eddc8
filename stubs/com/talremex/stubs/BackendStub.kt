/*
 * Backend stand-in: the company's real server can't be had here. A small HTTP server on 127.0.0.1
 * serving exactly the endpoints that ApiService calls, keeping what it is sent (accounts, quotes,
 * tickets) in memory so that later calls return it. What the company's staff would do (reply to a
 * quote, answer a ticket, publish an app version) is done through this class's own calls.
 */
package com.talremex.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class BackendStub {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val accounts = mutableListOf<JsonObject>()
    private val messages = mutableListOf<JsonObject>()
    private val tickets = mutableListOf<JsonObject>()
    private var latestVersion: JsonObject? = null
    private var nextId = 1L
    private val routes = mutableMapOf<String, (JsonObject, Map<String, String>) -> Pair<Int, Any>>()

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    init {
        routes["POST /api/v1/auth/register"] = { body, _ ->
            val email = body["email"]?.asString.orEmpty()
            when {
                email.isBlank() -> 400 to message("Email requis")
                accounts.any { it["email"].asString.equals(email, ignoreCase = true) } -> 409 to message("Un compte existe déjà avec cet email")
                else -> { accounts += body; 201 to message("Compte créé") }
            }
        }
        routes["POST /api/v1/quotes"] = { body, _ ->
            body.addProperty("id", nextId++)
            body.addProperty("source", "APP")
            body.addProperty("createdAt", now())
            messages += body
            201 to message("Demande de devis reçue")
        }
        routes["GET /api/v1/quotes/replies"] = { _, query -> 200 to ofEmail(messages, "email", query["email"]) }
        routes["POST /api/v1/quotes/reply"] = { body, _ ->
            find(messages, body["messageId"]?.asLong)?.let { quote ->
                quote.addProperty("clientReply", body["reply"]?.asString)
                quote.addProperty("clientRepliedAt", now())
                200 to message("Réponse enregistrée")
            } ?: (404 to message("Message introuvable"))
        }
        routes["POST /api/v1/support/tickets"] = { body, _ ->
            body.addProperty("id", nextId++)
            body.addProperty("status", "OPEN")
            body.addProperty("createdAt", now())
            tickets += body
            201 to message("Ticket créé")
        }
        routes["GET /api/v1/support/tickets"] = { _, query -> 200 to ofEmail(tickets, "userEmail", query["email"]) }
        routes["GET /api/v1/app/version"] = { _, _ -> latestVersion?.let { 200 to it } ?: (404 to message("Aucune version publiée")) }
        server.createContext("/", ::serve)
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The quote requests received so far, as JSON objects (name, email, phone, subject, message, ...). */
    @Synchronized fun quotes(): List<JsonObject> = messages.map { it.deepCopy() }

    /** The tickets received so far (subject, description, userEmail, userPhone, status, ...). */
    @Synchronized fun tickets(): List<JsonObject> = tickets.map { it.deepCopy() }

    /** The company's reply to quote request [id]. */
    @Synchronized fun replyToQuote(id: Long, reply: String) {
        val quote = checkNotNull(find(messages, id)) { "no quote $id" }
        quote.addProperty("adminReply", reply)
        quote.addProperty("repliedAt", now())
    }

    /** The support team's answer to ticket [id], with its new status. */
    @Synchronized fun answerTicket(id: Long, status: String, reply: String) {
        val ticket = checkNotNull(find(tickets, id)) { "no ticket $id" }
        ticket.addProperty("status", status)
        ticket.addProperty("adminReply", reply)
        ticket.addProperty("repliedAt", now())
    }

    /** Publishes the latest app version that GET api/v1/app/version returns. */
    @Synchronized fun publishVersion(versionName: String, versionCode: Int, apkUrl: String, releaseNotes: String, forceUpdate: Boolean) {
        latestVersion = JsonObject().apply {
            addProperty("versionName", versionName)
            addProperty("versionCode", versionCode)
            addProperty("apkUrl", apkUrl)
            addProperty("releaseNotes", releaseNotes)
            addProperty("forceUpdate", forceUpdate)
        }
    }

    private fun serve(exchange: HttpExchange) {
        val handle = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
        val (status, answer) = if (handle == null) 404 to message("Introuvable") else {
            val text = exchange.requestBody.readBytes().decodeToString()
            val body = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            synchronized(this) { handle(body, query) }
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))

    private fun find(list: List<JsonObject>, id: Long?) = list.firstOrNull { it["id"].asLong == id }

    private fun ofEmail(list: List<JsonObject>, field: String, email: String?) =
        list.filter { it[field]?.takeIf { e -> !e.isJsonNull }?.asString.equals(email, ignoreCase = true) }
}
