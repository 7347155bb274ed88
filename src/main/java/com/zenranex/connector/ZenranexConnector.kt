/*
 * Connects the YSDK's login and recharge flows to the domestic connector's server calls, and
 * reports each result to the ConnectorListener. On login, the SDK callback stores the pf, key and
 * platform values, then calls connectorLogin. onLoginResponse then replays any unconsumed orders,
 * remembers the platform and reports success. For payment, pay stores the parameters and creates a
 * server order. onCreateOrderResponse saves a consume request through YYbStoreHelper, starts the
 * recharge, and consumes the order once payment succeeds. onConsumeResponse then deletes the saved
 * request. onCreate must run first, because the helper it builds is null before then and every
 * call made through it does nothing.
 */
package com.zenranex.connector

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast

import com.zenranex.connector.base.ConnectorListener
import com.zenranex.connector.domestic.DomesticConnector
import com.zenranex.connector.domestic.http.request.BaseOrderReq
import com.zenranex.connector.domestic.http.response.BaseOrderRps
import com.zenranex.connector.domestic.http.response.LoginResponse
import com.zenranex.core.GameMap
import com.zenranex.core.utils.getMetaData
import com.tencent.ysdk.api.YSDKApi
import com.tencent.ysdk.framework.common.ePlatform
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet
import com.tencent.ysdk.module.user.UserListener
import com.tencent.ysdk.module.user.UserLoginRet
import com.tencent.ysdk.module.user.UserRelationRet
import com.tencent.ysdk.module.user.WakeupRet

import java.io.ByteArrayOutputStream

/**
 * 应用宝渠道SDK
 */
class ZenranexConnector(private val activity: Activity, private val ldListener: ConnectorListener) : DomesticConnector(activity) {
    /**
     * Parameters from the latest pay call. onCreateOrderResponse reads them for the zone, price
     * and product, and the recharge callback checks them before consuming.
     */
    private var payParams: Map<String, String>? = null

    /**
     * While this is null, getRecentPlatform gives null, so login and wxLogin always call an
     * explicit platform login instead of autoLogin.
     */
    private var yYbStoreHelper: YYbStoreHelper? = null

    // 渠道传回的参数
    private var yPlatformName: String = ""
    /**
     * Set from payToken for QQ and from accessToken for WX. It is returned to the listener as
     * openKey and sent in every consume request.
     */
    private var yOpenKey: String = ""
    /**
     * Set only when an order is created, so the map sent to the listener on login success carries
     * an empty zone until the first purchase.
     */
    private var yZoneId: String = ""
    private var yPf: String = ""
    private var yPfKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        yYbStoreHelper = YYbStoreHelper(activity)
    }

    override fun init() {
        super.init()

        // The SDK listeners are registered before init success is reported, so any login started
        // after that has a handler.
        initSDK()

        ldListener.onInitSuccess(channelId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        connectorLog("$channel onActivityResult resultCode $resultCode")

        YSDKApi.onActivityResult(requestCode, resultCode, data)
    }

    private fun initSDK() {
        YSDKApi.init(false)
        YSDKApi.setUserListener(object : UserListener {
            override fun OnLoginNotify(ret: UserLoginRet) {
                connectorLog(
                    "$channel OnLoginNotify ret ${ret.ret} flag ${ret.flag} msg ${ret.msg} errorCode ${ret.errorCode}"
                )
                // Flag 0 means success, and 3100 shows the expiry toast. Both failure branches
                // clear the remembered platform, so the next login uses an explicit login instead
                // of autoLogin.
                when (ret.flag) {
                    // 登录成功
                    0 -> {
                        yPf = ret.pf
                        yPfKey = ret.pf_key
                        // 不同平台参数
                        val accessToken = ret.accessToken
                        // If the platform is neither QQ nor WX, platformId stays empty, and
                        // yOpenKey and yPlatformName keep their values from an earlier login.
                        var platformId = ""
                        if (ret.platform == ePlatform.QQ.`val`()) {
                            yOpenKey = ret.payToken
                            yPlatformName = "qq"
                            platformId = getMetaData(activity, "qq_app_id")
                        } else if (ret.platform == ePlatform.WX.`val`()) {
                            yOpenKey = accessToken
                            yPlatformName = "wx"
                            platformId = getMetaData(activity, "wx_app_id")
                        }
                        // 渠道登录通知
                        connectorLogin(
                            ret.open_id,
                            platformId,
                            accessToken,
                            YYbLoginReq(
                                openid = ret.open_id,
                                accounttype = yPlatformName,
                                openkey = accessToken
                            )
                        )
                    }
                    // 登录信息已过期
                    3100 -> {
                        Toast.makeText(activity, "登录信息已过期，请重新登录", Toast.LENGTH_SHORT).show()
                        yYbStoreHelper?.saveRecentPlatform("")
                        // 渠道登录通知
                        ldListener.onLoginFailed(
                            channelId,
                            hashMapOf(
                                "platformName" to yPlatformName
                            )
                        )
                    }
                    else -> {
                        yYbStoreHelper?.saveRecentPlatform("")
                        // 渠道登录通知
                        ldListener.onLoginFailed(
                            channelId,
                            hashMapOf(
                                "platformName" to yPlatformName
                            )
                        )
                    }
                }
            }

            override fun OnWakeupNotify(ret: WakeupRet) {
                connectorLog(
                    "$channel OnWakeupNotify ret ${ret.ret} flag ${ret.flag} msg ${ret.msg} errorCode ${ret.errorCode}"
                )
            }

            // Relation results are ignored.
            override fun OnRelationNotify(ret: UserRelationRet) {
            }
        })
        YSDKApi.setAntiAddictListener(object : AntiAddictListener {
            override fun onLoginLimitNotify(ret: AntiAddictRet) {
                connectorLog(
                    "$channel onLoginLimitNotify ret ${ret.ret} flag ${ret.flag} msg ${ret.msg} errorCode ${ret.errorCode}"
                )
            }

            override fun onTimeLimitNotify(ret: AntiAddictRet) {
                connectorLog(
                    "$channel onTimeLimitNotify ret ${ret.ret} flag ${ret.flag} msg ${ret.msg} errorCode ${ret.errorCode}"
                )
            }
        })
    }

    /**
     * autoLogin is used only when the last confirmed login was "wx". For example, after a QQ login
     * has saved "qq", this calls login(ePlatform.WX).
     */
    fun wxLogin() {
        if (yYbStoreHelper?.getRecentPlatform() == "wx") {
            YSDKApi.autoLogin()
        } else {
            YSDKApi.login(ePlatform.WX)
        }
    }

    /**
     * This mirrors wxLogin for QQ: autoLogin runs only if "qq" is remembered.
     */
    override fun login() {
        super.login()
        if (yYbStoreHelper?.getRecentPlatform() == "qq") {
            YSDKApi.autoLogin()
        } else {
            YSDKApi.login(ePlatform.QQ)
        }
    }

    override fun onLoginResponse(response: LoginResponse) {
        super.onLoginResponse(response)
        if (response.code == "1") {
            // 登录成功后 检查是否有未消耗的订单 补单
            val consumeList = yYbStoreHelper?.getUnConsumeList(userId) ?: mutableListOf()
            consumeList.forEach {
                connectorConsumeOrder(it.order, it.product, it)
            }

            // The platform is saved only after the server accepts the login, and it decides
            // whether the next login call uses autoLogin.
            yYbStoreHelper?.saveRecentPlatform(yPlatformName)
            ldListener.onLoginSuccess(channelId, userId, sessionId, hashMapOf(
                "platformName" to yPlatformName,
                "openId" to userId,
                "openKey" to yOpenKey,
                "zoneId" to yZoneId,
                "pf" to yPf,
                "pfKey" to yPfKey))
        }
    }

    override fun onCreateOrderResponse(json: String, response: BaseOrderRps) {
        super.onCreateOrderResponse(json, response)
        if (response.code == "1") {
            val order = response.order
            // 商品图片 资源文件
            val bitmap = BitmapFactory.decodeResource(
                activity.resources,
                activity.resources.getIdentifier("sample_yuanbao", "drawable", activity.packageName)
            )
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val imageArray = outputStream.toByteArray()
            // 服务器ID 开发测试传1 生产环境传Loco传过来的
            yZoneId = if (debug) {
                "1"
            } else {
                payParams?.get(GameMap.SERVER_ID) ?: ""
            }
            // A missing price becomes "0" before calculatePrice runs, and the result is passed to
            // recharge as a string.
            val money = payParams?.get(GameMap.PRODUCT_PRICE) ?: "0"
            val productId = payParams?.get(GameMap.PRODUCT_ID) ?: ""
            val realMoney = calculatePrice(money, 10)
            val consumeReq = YYbConsumeReq(userId, yPlatformName, yOpenKey, yPf, yPfKey, yZoneId)
            consumeReq.order = order
            consumeReq.product = productId
            // The request is saved before recharging, so a paid order whose consume never
            // completes is retried by onLoginResponse at the next successful login.
            yYbStoreHelper?.saveUnConsumeOrder(userId, consumeReq)
            // Only ret 0 with payState 0 leads to a consume. Every other outcome reports
            // onPayFailed with this order.
            YSDKApi.recharge(yZoneId, realMoney.toString(), false, imageArray, "ysdkExt") { ret ->
                connectorLog(
                    "$channel OnPayNotify ret ${ret.ret} flag ${ret.flag} msg ${ret.msg} errorCode ${ret.errorCode}"
                )
                if (ret.ret == 0) {
                    // ret.payState = 0 支付成功
                    if (ret.payState == 0) {
                        if (payParams != null) {
                            connectorConsumeOrder(order, productId, consumeReq)
                        }
                    } else {
                        ldListener.onPayFailed(order)
                    }
                } else {
                    ldListener.onPayFailed(order)
                }
            }
        } else {
            // When order creation fails, onPayFailed gets an empty string because no order exists.
            ldListener.onPayFailed("")
        }
    }

    override fun onConsumeResponse(json: String, response: BaseOrderRps) {
        super.onConsumeResponse(json, response)
        if (response.code == "1") {
            val order = response.order
            // The saved request is removed only on success, so a failed consume stays stored and
            // is replayed at the next login.
            yYbStoreHelper?.removeConsumedOrder(userId, order)
            ldListener.onPaySuccess(order)
        } else {
            ldListener.onPayFailed("")
        }
    }

    override fun exit() {
        super.exit()
        exitDialog.show()
    }

    override fun logout() {
        super.logout()
        YSDKApi.logout()
        // Clearing the remembered platform makes the next login or wxLogin call an explicit login.
        yYbStoreHelper?.saveRecentPlatform("")
    }

    override fun pay(params: Map<String, String>) {
        super.pay(params)
        // Visitors are stopped before payParams is set, so no server order is created for them.
        if (YSDKApi.isVisitorState()) {
            Toast.makeText(activity, "游客模式下不可充值 请返回登录并实名认证", Toast.LENGTH_LONG).show()
            return
        }
        // This must be assigned before connectorCreateOrder, because onCreateOrderResponse reads
        // the price, product and zone from it.
        payParams = params
        connectorCreateOrder(params, BaseOrderReq())
    }
}
