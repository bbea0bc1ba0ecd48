/*
 * A Serializable holder for one bill's fields: name, type, amount, remarks, tag, chosen month,
 * date and the ids that link it to its daily record.
 */
package com.js.battery.qygj.ui.account.bean

import java.io.Serializable
import java.math.BigDecimal

class YDSingleBillBean : Serializable {
    var billName: String? = ""
    var billType: Int? = null
    var billTypeName: String = ""
    var billAmount: BigDecimal? = null  //账单总额
    var booksType: Int = 1
    var remarks: String = ""
    var tagName: String = ""
    var chooseMonth: String = ""
    var billDate: String = ""
    var dailyBillId: Long = 0
    var id: Long = 0
}
