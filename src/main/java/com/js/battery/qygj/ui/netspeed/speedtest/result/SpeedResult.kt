/*
 * Three mutable Long figures, each starting at 0.
 */
package com.js.battery.qygj.ui.netspeed.speedtest.result

/** Figures of one run: latency in ms (-1 when none), highest bytes per second of a tick, total bytes. */
class SpeedResult {
    var nds: Long = 0
    var max: Long = 0
    var total: Long = 0
}
