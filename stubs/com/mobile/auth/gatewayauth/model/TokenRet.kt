// Stand-in for the Aliyun number authentication SDK's TokenRet: an SDK answer as Gson reads it.
package com.mobile.auth.gatewayauth.model

class TokenRet {
    lateinit var code: String
    lateinit var msg: String
    var token: String? = null
}
