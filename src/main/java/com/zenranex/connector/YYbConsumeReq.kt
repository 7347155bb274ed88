/*
 * Holds the account, session and zone values that a consume (order confirmation) request sends to
 * the server for an order.
 */
package com.zenranex.connector

import com.zenranex.connector.domestic.http.request.BaseConsumeReq

data class YYbConsumeReq(val openid: String,
                         val accounttype: String,
                         val openkey: String,
                         val pf: String,
                         val pfkey: String,
                         val zoneid: String) : BaseConsumeReq()
