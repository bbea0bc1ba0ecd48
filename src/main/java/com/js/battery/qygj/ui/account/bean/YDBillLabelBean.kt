package com.js.battery.qygj.ui.account.bean

import com.js.battery.qygj.R

/**
 * Describe: 标签的
 */
data class YDBillLabelBean(
    var billIcon: Int = R.mipmap.icon_bill_fz_no,
    var billIconSelect: Int = R.mipmap.icon_bill_fz_yes,
    var billName: String = "房租"
)
