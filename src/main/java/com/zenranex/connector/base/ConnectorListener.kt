/*
 * Callbacks through which the connector reports init, login and pay results to the game; a login's
 * params carry fields such as platformName.
 */
package com.zenranex.connector.base

/**
 * The game's callbacks, handed in by the game.
 */
interface ConnectorListener {
    fun onInitSuccess(channelId: String)
    fun onLoginSuccess(channelId: String, userId: String, sessionId: String, params: Map<String, String>)
    fun onLoginFailed(channelId: String, params: Map<String, String>)
    fun onPaySuccess(order: String)
    fun onPayFailed(order: String)
}
