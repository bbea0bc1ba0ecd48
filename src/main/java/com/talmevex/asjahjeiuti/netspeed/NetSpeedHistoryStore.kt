/*
 * Keeps the speed-test history as one Gson JSON array under the key net_speed_history_list.
 * saveRecord puts each new record at index 0. clearRecords writes an empty string, which
 * loadRecords treats the same as a missing key.
 */
package com.talmevex.asjahjeiuti.netspeed

import com.androidx.utilcode.CoreMmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.js.battery.qygj.ui.bean.NetSpeedRecord

/**
 * 历史记录本地存储
 */
object NetSpeedHistoryStore {

    fun saveRecord(bean: NetSpeedRecord) {

        val recordsList = loadRecords()
        // The list is capped at 20. When 20 are already stored, the last (oldest) record is
        // dropped and the new one goes first, so the count stays at 20.
        if (recordsList.size >= 20) {
            recordsList.removeAt(recordsList.size - 1)
            recordsList.add(0, bean)
        } else {
            recordsList.add(0, bean)
        }
        val json = Gson().toJson(recordsList)
        CoreMmkvUtils.set("net_speed_history_list", json)
    }

    fun loadRecords(): MutableList<NetSpeedRecord>{
        val json: String? = CoreMmkvUtils.getString("net_speed_history_list")
        if (json == null || json.isEmpty()) {
            return ArrayList()
        }
        val type = object : TypeToken<MutableList<NetSpeedRecord>>() {
        }.type
        val records: MutableList<NetSpeedRecord>? = Gson().fromJson(json, type)
        return records ?: ArrayList()
    }

    fun clearRecords() {
        CoreMmkvUtils.set("net_speed_history_list", "")
    }

}
