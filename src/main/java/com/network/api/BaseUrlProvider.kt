/*
 * Maps a numeric service type to a fixed base URL, ending in a slash, for types one to three.
 */
package com.network.api

/**
 按类型返回对应服务的 baseUrl。
 类型未知时读取未赋值的 host，抛出 UninitializedPropertyAccessException。
 */
fun getBaseUrl(type: Int): String {
    lateinit var host: String
    when (type) {
        1 -> host = "https://app-api.example/"
        2 -> host = "https://api.jisuapi.com/"
        3 -> host = "https://api.kuyinyun.com/"
    }
    return host
}
