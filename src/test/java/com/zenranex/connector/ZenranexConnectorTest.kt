/*
 * Tests ZenranexConnector end to end under Robolectric against a local ConnectorServer and
 * YSDKApi. Every test starts with nobody signed in to YSDKApi, both paid flags false and a freshly
 * initialized connector. game records each callback in calls, and await idles the main looper
 * until the wanted one arrives. YSDKApi.paid decides whether the recharge is paid, and server.paid
 * decides whether the consume is accepted.
 */
package com.zenranex.connector

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import com.tencent.ysdk.api.YSDKApi
import com.zenranex.connector.base.ConnectorListener
import com.zenranex.core.GameMap
import com.zenranex.core.utils.getMetaData
import com.zenranex.server.ConnectorServer
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ZenranexConnectorTest {
    /** The game's side: each callback with its arguments, in the order they came. */
    private val calls = mutableListOf<List<Any>>()
    /**
     * Each entry starts with the callback's name, which await matches on.
     */
    private val game = object : ConnectorListener {
        override fun onInitSuccess(channelId: String) { calls += listOf("init", channelId) }
        override fun onLoginSuccess(channelId: String, userId: String, sessionId: String, params: Map<String, String>) {
            calls += listOf("loginSuccess", userId, sessionId, params)
        }
        override fun onLoginFailed(channelId: String, params: Map<String, String>) { calls += listOf("loginFailed") }
        override fun onPaySuccess(order: String) { calls += listOf("paySuccess", order) }
        override fun onPayFailed(order: String) { calls += listOf("payFailed", order) }
    }
    private lateinit var activity: Activity
    private lateinit var server: ConnectorServer
    private lateinit var connector: ZenranexConnector

    @Before
    fun setUp() {
        // YSDKApi holds its signed-in platform and the paid flag in static fields, so they are
        // reset here to keep one test's state out of the next.
        YSDKApi.logout()
        YSDKApi.paid = false
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A new server on every test, on the port of the URL the connector posts to, so users,
        // sessions and orders never carry over between tests.
        server = ConnectorServer(URI(getMetaData(activity, "connector_server_url")).port)
        server.start()
        connector = start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds and initializes a connector as GameActivity does; the init callback stays in calls
     * until a test awaits it.
     */
    private fun start() = ZenranexConnector(activity, game).apply { onCreate(null); init() }

    /**
     * Up to 500 rounds of idling plus a 10 ms sleep, about five seconds in all. Only the match is
     * removed from calls, so a second await of the same name waits for a new callback.
     */
    private fun await(name: String): List<Any> {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            calls.firstOrNull { it[0] == name }?.let { calls.remove(it); return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $name in $calls")
    }

    @Suppress("UNCHECKED_CAST")
    private fun login(): Map<String, String> {
        connector.login()
        // Index 3 is the params map of onLoginSuccess.
        return await("loginSuccess")[3] as Map<String, String>
    }

    private fun pay() = connector.pay(mapOf(GameMap.PRODUCT_ID to "yuanbao60", GameMap.PRODUCT_PRICE to "6", GameMap.SERVER_ID to "7"))

    /**
     * Ids of the orders still stored as unconsumed for the connector's current user.
     */
    private fun stored() = YYbStoreHelper(activity).getUnConsumeList(connector.userId).map { it.order }

    private fun setPaid() {
        // A paid order needs both flags: YSDKApi's for the recharge and the server's for the
        // consume.
        YSDKApi.paid = true
        server.paid = true
    }

    @Test
    fun initReportsChannelId() {
        assertEquals(listOf("init", "1001"), await("init"))
    }

    @Test
    fun qqLoginReportsServerSessionAndPayToken() {
        connector.login()
        // The userId and sessionId reported to the game must match those kept on the connector.
        val (_, userId, sessionId, params) = await("loginSuccess")
        assertEquals(listOf(connector.userId, connector.sessionId), listOf(userId, sessionId))
        assertNotEquals("", sessionId)
        assertEquals(listOf("qq", userId), (params as Map<*, *>).let { listOf(it["platformName"], it["openId"]) })
        // For qq, openKey must be the payToken, which YSDKApi prefixes with pay-; the wx test
        // below expects the accessToken instead.
        assertTrue(params["openKey"].toString().startsWith("pay-"))
        assertEquals("qq", YYbStoreHelper(activity).getRecentPlatform())
    }

    @Test
    fun wxLoginReportsAccessToken() {
        connector.wxLogin()
        val params = await("loginSuccess")[3] as Map<*, *>
        assertEquals("wx", params["platformName"])
        assertTrue(params["openKey"].toString().startsWith("access-"))
    }

    @Test
    fun expiredAutoLoginAfterRestartFails() {
        // With a recent platform saved and nobody signed in to YSDKApi, login is expected to fail,
        // show the expiry toast and clear the saved platform.
        YYbStoreHelper(activity).saveRecentPlatform("qq")
        connector = start()
        connector.login()
        await("loginFailed")
        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals("", YYbStoreHelper(activity).getRecentPlatform())
    }

    @Test
    fun visitorCannotPay() {
        // Nobody has logged in, so YSDKApi still reports a visitor. Pay is expected to show a
        // toast and make no callback beyond init.
        pay()
        // Nothing is awaited here, so a fixed sleep and one idle give any unwanted callback time
        // to show up.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("游客模式下不可充值 请返回登录并实名认证", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(listOf("init", "1001")), calls)
    }

    @Test
    fun unpaidOrderFailsAndStaysStored() {
        login()
        // Both paid flags are false, so the order is created but reported failed, and it stays
        // stored under a non-empty id.
        pay()
        val order = await("payFailed")[1]
        assertNotEquals("", order)
        assertEquals(listOf(order), stored())
    }

    @Test
    fun paidOrderIsConsumed() {
        login()
        setPaid()
        pay()
        assertNotEquals("", await("paySuccess")[1])
        assertEquals(emptyList<String>(), stored())
    }

    @Test
    fun storedOrderIsConsumedAfterNextLogin() {
        login()
        pay()
        val order = await("payFailed")[1]
        // From here both sides pay, so the order stored earlier can be consumed.
        setPaid()
        connector.logout()
        // The stored order is expected to be consumed after this login and reported through
        // onPaySuccess with its earlier id.
        login()
        assertEquals(order, await("paySuccess")[1])
        assertEquals(emptyList<String>(), stored())
    }

    @Test
    fun refusedOrUnreachableOrderFails() {
        login()
        // Only the recharge is paid, so the server refuses the consume and the test expects
        // payFailed with an empty order.
        YSDKApi.paid = true
        pay()
        assertEquals("", await("payFailed")[1])
        assertEquals(1, stored().size)
        // With the server down the order request itself fails, so nothing new is stored and the
        // count stays 1.
        server.stop()
        pay()
        assertEquals("", await("payFailed")[1])
        assertEquals(1, stored().size)
    }

    @Test
    fun loginAfterLogoutSignsInExplicitly() {
        login()
        connector.logout()
        // After logout, login must sign in again and report qq rather than fail.
        assertEquals("qq", login()["platformName"])
    }

    @Test
    fun exitAsksThenFinishes() {
        connector.exit()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The click's result runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun calculatePriceConvertsYuanToCoins() {
        // 6 yuan at rate 10 gives 60 coins. 0.5 at rate 10 gives 5, since BigDecimal keeps the
        // product exact and toInt only drops a fraction, as 0.55 gives 5.50 and then 5.
        assertEquals(60, connector.calculatePrice("6", 10))
        assertEquals(5, connector.calculatePrice("0.5", 10))
    }
}
