// Stand-in for the key SDK com.ny.key (not served): receives the keys the SDK hands over.
package com.ny.key

interface AccountCallBack {
    fun jishuInfro(appKey: String?)
    fun zijieInfro(ak: String?, sk: String?)
    fun callshowInfro(ak: String?)
    fun baiduInfro(ak: String?, sk: String?)
}
