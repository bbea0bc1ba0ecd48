package com.js.battery.qygj.ui.account.bean

import java.io.Serializable
import java.math.BigDecimal

class YDAllLocalBillCommitBean : Serializable {

    var userAccountBooks: MutableList<UserAccount>? = null

    class UserAccount {
        var billName: String = "" //账单名称
        var billType: Int? = null //账单类型 1.支出 2.收入（必填）
        /**
         * BigDecimal here, while YDHomeBillBean keeps the same amounts as strings.
         */
        var billAmount: BigDecimal? = null //账单金额（必填）
        var billDate: String = "" // 账单日期 (yyyy-mm-dd)（必填）
        var remarks: String = "" // 备注
        var tagName: String = "" //标签
        var booksType = 1 //账本的类型 1.账单 2.预算（必填）
    }
}
