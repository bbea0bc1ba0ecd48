package com.batterystatus.model

/**
 * One reading of the battery, taken from an ACTION_BATTERY_CHANGED broadcast.
 * batteryHealth is a BatteryManager.BATTERY_HEALTH_* code, batteryTem is in °C.
 */
data class BatteryInfo(
    val percent: Int,
    val batteryHealth: Int,
    val batteryVoltage: String,
    val batteryTem: Float,
    val technology: String?
)
