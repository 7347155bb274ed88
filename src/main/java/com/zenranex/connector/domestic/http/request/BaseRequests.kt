/*
 * Open classes that a channel extends with its own fields; Gson serializes those fields into the
 * body of the matching request before the shared properties are added.
 */
package com.zenranex.connector.domestic.http.request

/** The channel's own part of a login request. */
open class BaseLoginReq

/** The channel's own part of an order request. */
open class BaseOrderReq

/** The channel's own part of a consume request; order and product are set after construction. */
open class BaseConsumeReq {
    var order: String = ""
    var product: String = ""
}
