package com.js.battery.qygj.ui.account.bean

/**
 * EventBus message: -1 logged out, 1 logged in, 100 bills changed.
 */
class YDFromLoginMsg(val tag: Int)
