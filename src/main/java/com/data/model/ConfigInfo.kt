/*
 * Config query body and its answer: a value plus a status code.
 */
package com.data.model

class ConfigInfoRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

data class ConfigInfoResponse(val configValue: String?, val status: Int)
