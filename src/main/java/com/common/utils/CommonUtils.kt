/*
 * Top-level helpers for checking and masking phone numbers, gating actions on login state,
 * wrapping click listeners and reading storage sizes on the data partition. The CommonUtils object
 * re-exposes several of them as member calls. Login state comes from a stored is_login flag. When
 * that flag is false, runIfLoggedIn starts PhoneLoginActivity instead of running the action.
 */
package com.common.utils

import android.app.Activity
import android.os.Environment
import android.os.StatFs
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.login.PhoneLoginActivity
import org.jetbrains.anko.startActivity
import java.util.regex.Pattern

fun <T : View> T.setSafeClickListener(block: (T) -> Unit) {
    setOnClickListener {
        // The listener receives a plain View, and the cast back to T holds because it is the same
        // view this extension was called on.
        block(it as T)
    }
}


fun isValidPhone(phone: String?): Boolean {
    try {
        // Accepts exactly 11 digits starting with 1 and then 3–9, so "13912345678" matches and
        // "12345678901" does not.
        val regex = "^1[3-9]\\d{9}$" // 正则表达式验证手机号
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(phone)
        return matcher.matches()
    } catch (e: Exception) {
        // A null phone makes Pattern.matcher throw, so null ends up here as false.
        return false
    }
}

fun Activity.showLoading(view: ViewGroup, colorRes: Int = 0, block: (() -> Unit)? = null){

}

fun Activity.runOnActivity(block: (() -> Unit)?= null) {
    if (block != null)
        block()
}

fun Activity.invokeOnActivity(block: (() -> Unit)?= null) {
    if (block != null)
        block()
}

// 检查是否需要重新登录
fun isNotLoggedIn(errCode: Int, msg: String): Boolean {
        // Both code 501 and that exact message must match, so code 501 with any other text returns
        // false.
        return errCode == 501 && msg.isNotEmpty() && msg == "请先登录"

}

//false代表需要跳转登录界面
inline fun FragmentActivity.runIfLoggedIn(noinline block: (() -> Unit)? = null): Boolean {
    // A given block runs only when the flag is set. Otherwise it is dropped, not deferred until
    // after login.
    if (isLoggedIn()) {
        block?.invoke()
        return true
    }else {
        navigateToLogin(this)
        return false
    }
}

fun navigateToLogin(context: FragmentActivity) {
    context.startActivity<PhoneLoginActivity>()
}

fun isLoggedIn(): Boolean {
    // 以 is_login 标记判断用户是否已登录
    return CoreMmkvUtils.getBoolean("is_login")
}



fun maskPhoneNumber(phoneNumber: String): String {
    try {
        // For "13812345678" this gives start "138", middle "****" and end "5678", so the result is
        // "138****5678".
        val middle = phoneNumber.substring(3, 7).replace(phoneNumber.substring(3, 7), "****")
        val start = phoneNumber.substring(0,3)
        val end = phoneNumber.substring(7)
        return "$start$middle$end"
    }catch (e: Exception){
        // Input shorter than 7 characters makes substring throw, so the caller gets an empty
        // string.
        return ""
    }
}

fun getTotalStorage(): Long {
    val statFs = StatFs(Environment.getDataDirectory().path)
    // Both values become Long before multiplying so the product cannot overflow Int. For example,
    // 4096 × 1,000,000 blocks is 4,096,000,000, which is above Int.MAX_VALUE.
    val blockSize = statFs.blockSize.toLong()
    val totalBlocks = statFs.blockCount.toLong()
    return blockSize * totalBlocks
}

fun getAvailableStorage(): Long {
    val statFs = StatFs(Environment.getDataDirectory().path)
    val blockSize = statFs.blockSize.toLong()
    val availableBlocks = statFs.availableBlocks.toLong()
    return blockSize * availableBlocks
}

object CommonUtils {

    /**
     * A null message becomes empty, so the check returns false.
     */
    fun isNotLoggedIn(code: Int, message: String?): Boolean = com.common.utils.isNotLoggedIn(code, message ?: "")

    fun isLoggedIn(): Boolean = com.common.utils.isLoggedIn()

    fun isValidPhone(phone: String?): Boolean = com.common.utils.isValidPhone(phone)

    fun getTotalStorage(): Long = com.common.utils.getTotalStorage()

    fun getAvailableStorage(): Long = com.common.utils.getAvailableStorage()

    fun <T : View> setSafeClickListener(view: T, block: (T) -> Unit) = view.setSafeClickListener(block)

    // Runs block when logged in, else opens the login screen.
    fun navigateToLogin(activity: FragmentActivity, block: () -> Unit) = activity.runIfLoggedIn(block)

    // Gate before an action (no ad SDK here): runs the action at once.
    fun checkLogin(activity: Activity, block: () -> Unit) = activity.runOnActivity(block)

    // Ad slot (no ad SDK here): the container stays empty.
    fun showBanner(activity: Activity, container: ViewGroup) {
    }
}
