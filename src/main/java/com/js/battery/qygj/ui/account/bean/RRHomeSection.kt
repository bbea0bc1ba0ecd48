/*
 * Wraps one row of a sectioned list: either a header row that holds a day's bill detail or an item
 * row that holds one account record from it.
 */
package com.js.battery.qygj.ui.account.bean

import com.chad.library.adapter.base.entity.SectionEntity

class RRHomeSection : SectionEntity {
    override var isHeader: Boolean = false
    var userAccountBook: YDHomeBillBean.DailyBillDetail.UserAccountBook? = null
    var dailyBillDetail: YDHomeBillBean.DailyBillDetail? = null

    /**
     * The caller decides the header flag here, and userAccountBook stays null.
     */
    constructor(isHeader: Boolean, dailyBillDetail: YDHomeBillBean.DailyBillDetail) : super() {
        this.isHeader = isHeader
        this.dailyBillDetail = dailyBillDetail
    }

    /**
     * Item rows keep isHeader false and leave dailyBillDetail null.
     */
    constructor(userAccountBook: YDHomeBillBean.DailyBillDetail.UserAccountBook) : super() {
        this.userAccountBook = userAccountBook
    }
}
