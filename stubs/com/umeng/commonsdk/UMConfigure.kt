// Stand-in for Umeng common SDK (not served): accepts the set-up calls and records nothing anywhere.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    /**
     * Both set-up calls do nothing here, while the Umeng SDK initializes from them.
     */
    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
    }
}
