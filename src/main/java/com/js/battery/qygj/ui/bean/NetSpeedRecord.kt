/*
 * Every field is a nullable String, so speeds and times are kept as ready display text, and a
 * missing field stays null.
 */
package com.js.battery.qygj.ui.bean

import java.io.Serializable

/** One speed test result: shown on the result page, kept in the history (Gson) and passed as an extra. */
class NetSpeedRecord : Serializable {
    var wifiName: String? = null
    var upSpeed: String? = null
    var downSpeed: String? = null
    var nds: String? = null
    var networkType: String? = null
    var createTime: String? = null
    var deviceModel: String? = null
}
