/*
 * Holds the open ID, account type and key for a server login request.
 */
package com.zenranex.connector

import com.zenranex.connector.domestic.http.request.BaseLoginReq

data class YYbLoginReq(val openid: String,
                       val accounttype: String,
                       val openkey: String) : BaseLoginReq()
