/*
 * Drives one scripted run of the connector as a game would. onCreate starts a ConnectorServer,
 * then creates the connector and calls init, and from then on each callback makes the next call. A
 * login whose platformName is qq goes on to pay, and any other login goes to logout and then exit.
 * A failed pay calls wxLogin, whose success takes the non-qq branch, so the run ends at the exit
 * dialog.
 */
package com.zenranex.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenranex.connector.ZenranexConnector
import com.zenranex.connector.base.ConnectorListener
import com.zenranex.core.GameMap
import com.zenranex.core.utils.getMetaData
import com.zenranex.server.ConnectorServer
import java.net.URI

/**
 * A game's Activity doing the host's part: it embeds the connector, prints every callback and
 * takes the next step from it: init, login, pay, wxLogin, logout and exit.
 */
class GameActivity : Activity(), ConnectorListener {
    private lateinit var server: ConnectorServer
    private lateinit var connector: ZenranexConnector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the port is taken from the connector_server_url meta-data, and URI.getPort gives -1
        // when the URL names none. The server is started before init so that it is already
        // listening when the connector's first request arrives.
        server = ConnectorServer(URI(getMetaData(this, "connector_server_url")).port)
        server.start()
        connector = ZenranexConnector(this, this)
        connector.onCreate(savedInstanceState)
        connector.init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so that the results of activities the connector starts reach it.
        connector.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Stopped ahead of super.onDestroy, so the port is released once the activity goes.
        server.stop()
        super.onDestroy()
    }

    override fun onInitSuccess(channelId: String) {
        println("onInitSuccess($channelId)")
        connector.login()
    }

    override fun onLoginSuccess(channelId: String, userId: String, sessionId: String, params: Map<String, String>) {
        println("onLoginSuccess($channelId, $userId, $sessionId, $params)")
        if (params["platformName"] == "qq") {
            connector.pay(mapOf(GameMap.PRODUCT_ID to "yuanbao60", GameMap.PRODUCT_PRICE to "6", GameMap.SERVER_ID to "1"))
        } else {
            connector.logout()
            println("logout()")
            // exit is expected to put up the connector's exit dialog, which GameExample waits for.
            connector.exit()
        }
    }

    override fun onLoginFailed(channelId: String, params: Map<String, String>) = println("onLoginFailed($channelId, $params)")

    override fun onPaySuccess(order: String) = println("onPaySuccess($order)")

    override fun onPayFailed(order: String) {
        println("onPayFailed($order)")
        connector.wxLogin()
    }
}
