/*
 * Models one month of home-screen bill data: the month totals, the neighbouring month labels, and
 * a list of daily details. Each daily detail holds that day's income and spending and its own list
 * of individual account records. Every class is Serializable, so the whole tree can pass through
 * Java serialization. Amounts are kept as strings that default to "0".
 */
package com.js.battery.qygj.ui.account.bean

import java.io.Serializable

class YDHomeBillBean : Serializable {

    var dailyBillDetailList: MutableList<DailyBillDetail>? = null
    var totalExpenditureAmount = "0" //支出费用
    var totalIncomeAmount = "0" //收入费用
    var lastMonth: String = ""  //上个月
    var nextMonth: String = ""  //下个月

    class DailyBillDetail : Serializable {
        val appSource = ""
        var id: Long = 0
        var userId: Int = 0
            /**
             * Anyone can read userId, but only this class can set it.
             */
            private set
        var billDate = ""
        val createTime = ""
        val updateTime = ""
        var incomeAmount = "0" //收入费用
        var expenditureAmount = "0" //支出费用
        var weekFlag = "" //星期
        var userAccountBooks: MutableList<UserAccountBook>? = null

        class UserAccountBook : Serializable {
            val appSource = ""
            var dailyBillId: Long = 0
            var id: Long = 0
            var userId: Int = 0
                private set
            val createTime = ""
            val updateTime = ""
            var billType = 0 //账单类型 1.支出 2.收入（必填）
            var billAmount = "0" //账单金额（必填）
            var booksType = 1 //账本的类型 1.账单 2.预算（必填）
            var billDate = "" //账单日期 (yyyy-mm-dd)（必填）
            var remarks = "" //备注
            var billTypeName = "" //账目类型名称
            var billName = "" //账目名称--
            var tagName = "" //标签名
        }
    }
}
