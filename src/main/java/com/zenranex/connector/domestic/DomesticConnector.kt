/*
 * Base for channel connectors. It reads channel settings from manifest meta-data and keeps the
 * userId and sessionId of the last accepted login. It posts login, order and consume requests as
 * JSON to the server named by connector_server_url. Each request runs on its own thread, and the
 * parsed answer comes back on the main thread through an open hook that a channel overrides to
 * carry on. Order and consume bodies carry the stored userId and sessionId, which stay empty until
 * a login answer with code "1" has arrived.
 */
package com.zenranex.connector.domestic

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenranex.connector.domestic.http.request.BaseConsumeReq
import com.zenranex.connector.domestic.http.request.BaseLoginReq
import com.zenranex.connector.domestic.http.request.BaseOrderReq
import com.zenranex.connector.domestic.http.response.BaseOrderRps
import com.zenranex.connector.domestic.http.response.LoginResponse
import com.zenranex.core.utils.getMetaData
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Base of the domestic channel connectors: settings from the app's meta-data, the requests to the
 * connector's server and the hooks that a channel overrides.
 */
open class DomesticConnector(private val activity: Activity) {
    private val gson = Gson()
    /**
     * Hooks run through this handler, so a channel may touch the UI from them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Empty when the meta-data is missing; every request then fails to open and reaches its hook
     * as a refused answer.
     */
    private val serverUrl = getMetaData(activity, "connector_server_url")

    val channel: String = getMetaData(activity, "connector_channel")
    val channelId: String = getMetaData(activity, "connector_channel_id")
    val debug: Boolean = activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Kept from the latest accepted login. */
    var userId: String = ""
        private set
    var sessionId: String = ""
        private set

    /**
     * Built on first use and reused afterwards. The positive button finishes the activity, and the
     * negative one only closes the dialog.
     */
    val exitDialog: AlertDialog by lazy {
        AlertDialog.Builder(activity)
            .setMessage("确定退出游戏吗？")
            .setPositiveButton("退出") { _, _ -> activity.finish() }
            .setNegativeButton("取消", null)
            .create()
    }

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun init() {
        connectorLog("$channel init")
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * login, logout, exit and pay do nothing here, so a channel that does not override them never
     * calls the game back.
     */
    open fun login() {}

    open fun logout() {}

    open fun exit() {}

    open fun pay(params: Map<String, String>) {}

    /**
     * Only code "1" replaces userId and sessionId; any other answer, including the empty one a
     * failed request gives, keeps the earlier values. An override must call super to keep them.
     */
    open fun onLoginResponse(response: LoginResponse) {
        if (response.code == "1") {
            userId = response.userId
            sessionId = response.sessionId
        }
    }

    open fun onCreateOrderResponse(json: String, response: BaseOrderRps) {
        connectorLog("$channel order response $json")
    }

    open fun onConsumeResponse(json: String, response: BaseOrderRps) {
        connectorLog("$channel consume response $json")
    }

    fun connectorLog(msg: String) {
        Log.d("ZenranexConnector", msg)
    }

    fun connectorLogin(openId: String, platformId: String, accessToken: String, req: BaseLoginReq) {
        // The channel's own fields are serialized first, so the three properties added below
        // replace any of its fields with the same names.
        val body = gson.toJsonTree(req).asJsonObject
        body.addProperty("openId", openId)
        body.addProperty("platformId", platformId)
        body.addProperty("accessToken", accessToken)
        // For login the raw text is dropped; only the parsed answer reaches onLoginResponse.
        post("/login", body, LoginResponse::class.java) { _, response -> onLoginResponse(response) }
    }

    fun connectorCreateOrder(params: Map<String, String>, req: BaseOrderReq) {
        val body = gson.toJsonTree(req).asJsonObject
        // Game params are copied under their own keys, such as productId and serverId, and replace
        // same-named fields of req. withSession runs last, so a game param named userId or
        // sessionId is overwritten.
        params.forEach { (key, value) -> body.addProperty(key, value) }
        post("/order", withSession(body), BaseOrderRps::class.java, ::onCreateOrderResponse)
    }

    fun connectorConsumeOrder(order: String, product: String, req: BaseConsumeReq) {
        val body = gson.toJsonTree(req).asJsonObject
        // These replace the order and product that BaseConsumeReq already serialized from its own
        // fields, so the arguments win over the req fields.
        body.addProperty("order", order)
        body.addProperty("product", product)
        post("/consume", withSession(body), BaseOrderRps::class.java, ::onConsumeResponse)
    }

    /**
     * The game's price in yuan times rate, as the whole number of game coins that YSDK recharges.
     */
    fun calculatePrice(money: String, rate: Int): Int = (money.toBigDecimal() * rate.toBigDecimal()).toInt()

    /**
     * Both values are empty strings until a login has been accepted.
     */
    private fun withSession(body: JsonObject): JsonObject {
        body.addProperty("userId", userId)
        body.addProperty("sessionId", sessionId)
        return body
    }

    /**
     * Posts off the main thread and hands the answer back on it. A request that fails or brings no
     * JSON reaches the hook as an answer with an empty code, that is, refused.
     */
    private fun <T : Any> post(path: String, body: JsonObject, type: Class<T>, hook: (String, T) -> Unit) {
        // One new thread per request, so the answers to several requests can arrive in any order.
        thread {
            val json = try {
                val connection = URL(serverUrl + path).openConnection() as HttpURLConnection
                // With doOutput set, writing the body turns the request into a POST.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                // An HTTP error status makes getInputStream throw, so it ends up in the catch just
                // like a network failure.
                connection.inputStream.bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                connectorLog("$channel $path failed: $e")
                ""
            }
            val response = try {
                // Gson gives null for an empty string and throws on text that does not fit type.
                // Both fall back to a default instance with an empty code, so type needs a public
                // no-argument constructor. LoginResponse and BaseOrderRps get one from their
                // all-default parameters.
                gson.fromJson(json, type)
            } catch (e: Exception) {
                null
            } ?: type.getDeclaredConstructor().newInstance()
            // The raw text goes along with the parsed answer so that hooks can log it; it is empty
            // after a failed request.
            mainHandler.post { hook(json, response) }
        }
    }
}
