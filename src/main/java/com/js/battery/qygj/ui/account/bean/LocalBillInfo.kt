package com.js.battery.qygj.ui.account.bean

import java.io.Serializable

/**
 * Describe: 本地记账Bean
 */
class LocalBillInfo : Serializable {
    var date = "" //表格填写的日期
    var billType: Int = 1 //账单类型 1.支出 2.收入（必填）
    /**
     * YDHomeBillBean is Serializable too, so this object serializes whole.
     */
    var jzHomeBillBean: YDHomeBillBean? = null
}
