/*
 * Carries a books type, default zero, and an isshowDeleta flag, default false.
 */
package com.js.battery.qygj.ui.account.bean

class CreateAccountTypeRequst {
    var booksType = 0
    var isshowDeleta = false
}
