package com.zenranex.connector.domestic.http.response

/** The server's answer about an order; code "1" is accepted. */
open class BaseOrderRps(val code: String = "", val order: String = "")
