package com.zenranex.connector.domestic.http.response

/** The server's answer to a login; code "1" is accepted. */
class LoginResponse(val code: String = "", val userId: String = "", val sessionId: String = "")
