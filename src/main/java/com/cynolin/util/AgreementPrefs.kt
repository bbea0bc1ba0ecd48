/*
 * Stores and reads the user's consent flag as a boolean under one key in the "app_config"
 * preferences; reads default to false, so consent counts as not given until setAgreed(true) runs.
 */
package com.cynolin.util

object AgreementPrefs {

    private const val AGREEMENT_CONFIG_KEY = "app_config"
    private const val AGREEMENT_STATUS_KEY = "agreement_status"

    /**
     * 设置隐私协议是否已同意
     * @param status 同意状态，true表示已同意，false表示未同意
     */
    fun setAgreed(status: Boolean) {
        com.core.util.FunctionBase.openPrefs(AGREEMENT_CONFIG_KEY)
            .putBoolean(AGREEMENT_STATUS_KEY, status)
    }

    /**
     * 获取隐私协议是否已同意
     * @return 同意状态，true表示已同意，false表示未同意
     */
    fun isAgreed(): Boolean {
        return com.core.util.FunctionBase.openPrefs(AGREEMENT_CONFIG_KEY)
            .getBoolean(AGREEMENT_STATUS_KEY, false)
    }
}
