/*
 * Tests MeActivity both logged out and logged in. logIn writes is_login, login_phone and
 * login_token into CoreMmkvUtils before open builds the page, because the page reads them when it
 * is created. tap clicks a row and returns the intent it started, or null if none. The later tests
 * cover logout, the update check, the two-step unregister and revoking consent, whose clean-up
 * runs three seconds after the toast.
 */
package com.talmevex.asjahjeiuti.feedback

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.app.dialog.UpdateDialog
import com.common.utils.isLoggedIn
import com.cynolin.util.AgreementPrefs
import com.cynolin.util.WifiInfoHelper
import com.js.battery.qygj.R
import com.quararo.page.web.WebViewActivity
import com.talmevex.asjahjeiuti.login.PhoneLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.util.concurrent.TimeUnit

class MeActivityTest : AppTest() {

    private fun logIn() {
        CoreMmkvUtils.set("is_login", true)
        CoreMmkvUtils.set("login_phone", "13812345678")
        CoreMmkvUtils.set("login_token", "token-1")
    }

    private fun open() = Robolectric.buildActivity(MeActivity::class.java).setup().get()

    private fun MeActivity.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent, so a later tap sees only its own start.
        return shadowOf(this).nextStartedActivity
    }

    private fun MeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Intent.target() = component!!.className

    @Test
    fun rowsOpenLoginWhenLoggedOutAndTheirPagesWhenLoggedIn() {
        val out = open()
        assertEquals("点击头像登录", out.text(R.id.tv_phone))
        assertEquals(View.GONE, out.findViewById<View>(R.id.tv_logout).visibility)
        // While logged out, even the feedback row opens the login screen.
        assertEquals(PhoneLoginActivity::class.java.name, out.tap(R.id.rl_yjfk)!!.target())

        logIn()
        val me = open()
        // The phone shows only its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", me.text(R.id.tv_phone))
        assertEquals("V 1.0.0", me.text(R.id.tv_version))
        assertEquals(FeedbackActivity::class.java.name, me.tap(R.id.rl_yjfk)!!.target())
        // Each agreement row opens WebViewActivity with its key as the url extra, in the order of
        // this list.
        val pages = listOf(R.id.rl_invite1, R.id.rl_ys, R.id.rl_sdk, R.id.rl_detailed).map {
            val intent = me.tap(it)!!
            assertEquals(WebViewActivity::class.java.name, intent.target())
            intent.getStringExtra("url")
        }
        assertEquals(listOf("user_agreement", "privacy_agreement", "sdk_list_agreement", "detailed_list_agreement"), pages)

        // me.tap consumes rl_gywm's intent, and the about page is built from it.
        val about = Robolectric.buildActivity(AboutActivity::class.java, me.tap(R.id.rl_gywm)).setup().get()
        assertEquals("电池管家", about.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals("V 1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())

        // iv_check is selected and, through the same click, turns WifiInfoHelper on.
        me.findViewById<View>(R.id.iv_check).performClick()
        assertTrue(me.findViewById<View>(R.id.iv_check).isSelected)
        assertTrue(WifiInfoHelper.getInstance().isEnabled())
    }

    @Test
    fun logoutClearsTheSessionAndTheAvatarOpensLogin() {
        logIn()
        val me = open()
        me.findViewById<View>(R.id.tv_logout).performClick()
        // Logout empties login_token and hides tv_logout at once, on the page already open.
        assertFalse(isLoggedIn())
        assertEquals("", CoreMmkvUtils.getString("login_token"))
        assertEquals("点击头像登录", me.text(R.id.tv_phone))
        assertEquals(View.GONE, me.findViewById<View>(R.id.tv_logout).visibility)
        me.findViewById<View>(R.id.iv_login).performClick()
        // The avatar starts login for result with request code 100.
        val started = shadowOf(me).nextStartedActivityForResult
        assertEquals(PhoneLoginActivity::class.java.name, started.intent.target())
        assertEquals(100, started.requestCode)
    }

    @Test
    fun checkUpdateOffersANewerVersionElseSaysLatest() {
        logIn()
        val me = open()
        me.findViewById<View>(R.id.rl_update1).performClick()
        // The first check runs with no app.version.latest property set, so only the up-to-date
        // toast appears.
        waitUntil(30_000) { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }

        // The property is set only for the second check and cleared in finally, so later tests do
        // not see it even if the wait fails.
        System.setProperty("app.version.latest", "1.0.1")
        try {
            me.findViewById<View>(R.id.rl_update1).performClick()
            waitUntil(30_000) { ShadowDialog.getLatestDialog() is UpdateDialog }
        } finally {
            System.clearProperty("app.version.latest")
        }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog writes the version as "V1.0.1", without the space used in "V 1.0.0" on the
        // page.
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun unregisterAsksTwiceThenClearsLocalDataAndCloses() {
        logIn()
        AgreementPrefs.setAgreed(true)
        WifiInfoHelper.getInstance().setEnabled(true)
        val me = open()
        me.findViewById<View>(R.id.rl_account_unregist).performClick()
        val first = ShadowDialog.getLatestDialog()
        // The first confirmation opens a second, different dialog instead of unregistering.
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(first, second)
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Right after the second confirmation nothing is cleared yet; the session stays until the
        // three seconds pass.
        assertTrue(isLoggedIn())

        // Three seconds of looper time run the delayed clean-up, which clears the session, the
        // agreement and the WifiInfoHelper switch and then finishes the page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(isLoggedIn())
        assertFalse(AgreementPrefs.isAgreed())
        assertFalse(WifiInfoHelper.getInstance().isEnabled())
        assertTrue(me.isFinishing)
    }

    @Test
    fun revokingConsentClearsItAndCloses() {
        logIn()
        AgreementPrefs.setAgreed(true)
        val me = open()
        me.findViewById<View>(R.id.rl_delete_user).performClick()
        // Revoking needs only one confirmation.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // After the three seconds both the consent and the session are cleared.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(AgreementPrefs.isAgreed())
        assertFalse(isLoggedIn())
        assertTrue(me.isFinishing)
    }
}
