// Stand-in for the key SDK com.ny.key (not served): hands over the pet API key from the setting `app.petKey`; it has no other keys.
package com.ny.key

object KeyInfro {

    /** Calls back with the pet key when one is set; without one there is nothing to hand over. */
    fun getAcccount(source: String, refresh: Boolean, callBack: AccountCallBack) {
        val key = System.getProperty("app.petKey")
        if (!key.isNullOrEmpty()) callBack.jishuInfro(key)
    }
}
