/*
 * Holds chart statistics for one bill period. It carries the total and average amounts as text,
 * the date range and the bill type, and three lists that break the amount down by tag, by category
 * and by sub-period. The lists and these header fields all start null, so code that reads them
 * must handle absent data.
 */
package com.js.battery.qygj.ui.account.bean

class YDBillChartBean {
    var tagStatisticsList: MutableList<TagStatisticsList>? = null
    var typeStatisticsList: MutableList<TypeStatisticsList>? = null
    var statisticsDataList: MutableList<StatisticsDataList>? = null
    var totalAmount: String? = null //总金额
    var averageAmount: String? = null //平均合计
    var startDate: String? = null //起始日期
    var endDate: String? = null //结束日期
    var billType: Int? = null //账单类型 1.支出 2.收入 3.结余

    class TagStatisticsList {
        var tagName: String? = null //标签名称
        var totalAmount: String? = null  //该标签总金额
        /**
         * The share is held both as a number and as percentage text.
         */
        var ratio: Double? = null  //该标签占比
        var percentage: String? = null  //该标签百分比
    }

    class TypeStatisticsList {
        var billName: String? = null //分类名称
        var totalAmount: String? = null //该分类总金额
        var ratio: Double? = null  //该类占比
        var percentage: String? = null  //该类百分比
    }

    class StatisticsDataList {
        /**
         * Unlike its sibling fields, this defaults to an empty string rather than null.
         */
        var statisticsAmount = "" //期间总金额
        var index: String? = null //第几期，第几月
        var indexStartDate: String? = null //按期统计的期间起始日期
        var indexEndDate: String? = null //按期统计的期间结束日期
    }
}
