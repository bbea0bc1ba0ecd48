/*
 * start() cancels any running test and launches a new one in viewModelScope; blocking HTTP work
 * runs on the IO dispatcher and every message goes to liveData through emit(), which switches to
 * the main thread. Latency is the time to obtain the response stream, then reading lasts at most
 * MAX_MS.
 */
package com.js.battery.qygj.ui.netspeed.speedtest.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * Measures the network against the download from the setting `app.speedtest.url`:
 * type 3 = latency in ms (0 when the server cannot be reached), type 5 = bytes per second over the
 * latest tick, type 6 = done, with the total bytes read.
 */
class SpeedViewModel : ViewModel() {

    class Msg(val type: Int, val value: Long)

    val liveData = MutableLiveData<Msg?>()
    private var job: Job? = null

    fun start() {
        job?.cancel()
        // Cleared at once, so an observer added for this run does not get the last run's "done".
        liveData.value = null
        job = viewModelScope.launch {
            var total = 0L
            var latencySent = false
            withContext(Dispatchers.IO) {
                // A missing property gives null, so the connection attempt throws and the run
                // reports latency 0.
                val url = System.getProperty("app.speedtest.url")
                var conn: HttpURLConnection? = null
                try {
                    val begin = System.nanoTime()
                    conn = URL(url).openConnection() as HttpURLConnection
                    conn.connectTimeout = TIMEOUT_MS
                    conn.readTimeout = TIMEOUT_MS
                    val input = conn.inputStream
                    // Rounds nanoseconds up to whole milliseconds: 12.3 ms of waiting reports 13.
                    emit(3, (System.nanoTime() - begin + 999_999) / 1_000_000)
                    latencySent = true
                    val buffer = ByteArray(64 * 1024)
                    val end = System.currentTimeMillis() + MAX_MS
                    var tickStart = System.currentTimeMillis()
                    var tickBytes = 0L
                    while (isActive && System.currentTimeMillis() < end) {
                        val n = input.read(buffer)
                        // -1 means the server closed the stream, which ends reading early.
                        if (n < 0) break
                        tickBytes += n
                        total += n
                        val now = System.currentTimeMillis()
                        if (now - tickStart >= TICK_MS) {
                            // Bytes of this tick scaled to one second: 300000 bytes over 1200 ms
                            // gives 250000.
                            emit(5, tickBytes * 1000 / (now - tickStart))
                            tickStart = now
                            tickBytes = 0
                        }
                    }
                    input.close()
                    // Reports the leftover partial tick; maxOf keeps the divisor at least 1 ms.
                    if (tickBytes > 0) {
                        emit(5, tickBytes * 1000 / maxOf(1L, System.currentTimeMillis() - tickStart))
                    }
                } catch (e: Exception) {
                    // A failure after latency was sent emits nothing extra; the done message still
                    // follows with the bytes read so far.
                    if (!latencySent) emit(3, 0)
                } finally {
                    conn?.disconnect()
                }
            }
            // Sent once the IO block returns, after success or failure alike, unless the job was
            // cancelled.
            emit(6, total)
        }
    }

    private suspend fun emit(type: Int, value: Long) = withContext(Dispatchers.Main) {
        liveData.value = Msg(type, value)
    }

    companion object {
        private const val TIMEOUT_MS = 5000
        private const val TICK_MS = 1000L
        private const val MAX_MS = 10_000L
    }
}
