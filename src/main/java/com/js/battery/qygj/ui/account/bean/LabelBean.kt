package com.js.battery.qygj.ui.account.bean

/**
 * Describe: 记账的标签
 */
data class LabelBean(var labelContent: String)
