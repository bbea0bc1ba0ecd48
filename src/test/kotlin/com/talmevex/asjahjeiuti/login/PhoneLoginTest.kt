/*
 * These Robolectric tests drive PhoneLoginActivity against the test server. One test runs a full
 * login started from MeActivity and checks that the result reaches that page. One checks the order
 * of the input checks, which all run before any request is sent. One covers a stale token, a wrong
 * code and the resend countdown, and the last covers the agreement links. Every test types into
 * views and taps them through the helpers below, then waits with waitUntil. That call idles the
 * main looper until replies from the IO threads have arrived. Login state is read back from
 * CoreMmkvUtils.
 */
package com.talmevex.asjahjeiuti.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDFromLoginMsg
import com.quararo.page.web.WebViewActivity
import com.talmevex.asjahjeiuti.feedback.MeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.util.concurrent.TimeUnit

class PhoneLoginTest : AppTest() {

    /**
     * setText goes through the EditText just as typing would, so any listener the activity has on
     * the field runs. Button enabling is therefore checked the way a user would trigger it.
     */
    private fun PhoneLoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun PhoneLoginActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun PhoneLoginActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    class Events {
        val tags = mutableListOf<Int>()
        @Subscribe
        fun on(msg: YDFromLoginMsg) { tags += msg.tag }
    }

    @Test
    fun logsInFromTheMePageWithTheCodeTheServerSent() {
        val phone = "13800138000"
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        // The login button on the Me page must open PhoneLoginActivity for a result with request
        // code 100. The login activity is then built from that same intent, so it gets the same
        // extras.
        me.findViewById<View>(R.id.iv_login).performClick()
        val started = shadowOf(me).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, started.intent).setup().get()
        // Registering before the login request means the success event cannot be posted before
        // anyone listens. The default EventBus is shared across the process, so the subscriber is
        // unregistered again before the assertions.
        val events = Events().also { EventBus.getDefault().register(it) }

        login.type(R.id.et_phone, phone)
        login.click(R.id.tv_get_sms)
        waitUntil(30_000) { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        // waitUntil only runs tasks that are already due and never moves the clock. The label seen
        // here is therefore the countdown's starting state, 59 seconds.
        assertEquals("重新获取（59s）", login.text(R.id.tv_get_sms))
        // The code is read from what the server recorded for this phone. The !! fails the test if
        // no SMS was sent.
        login.type(R.id.et_sms, server.smsCode(phone)!!)
        assertTrue(login.findViewById<View>(R.id.tv_btn).isEnabled)
        // The agreement must be ticked before the login tap, or the agreement toast blocks the
        // request (see the next test).
        login.click(R.id.iv_select_agree)
        login.click(R.id.tv_btn)
        waitUntil(30_000) { login.isFinishing }
        EventBus.getDefault().unregister(events)

        assertEquals(200, shadowOf(login).resultCode)
        assertTrue(CoreMmkvUtils.getBoolean("is_login"))
        assertEquals(phone, CoreMmkvUtils.getString("login_phone"))
        assertTrue(CoreMmkvUtils.getString("login_token").isNotEmpty())
        assertEquals(listOf(1), events.tags)
        // Activities built one by one are not linked by Robolectric, so the 200 result is handed
        // to the Me page by hand. It arrives through onActivityResult.
        shadowOf(me).receiveResult(started.intent, 200, null)
        // The phone is masked as its first 3 and last 4 digits with four stars between them:
        // 13800138000 becomes 138****8000.
        assertEquals("138****8000", me.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun loginButtonChecksAgreementPhoneAndCodeBeforeAnyRequest() {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        login.type(R.id.et_phone, "12345678901")
        login.type(R.id.et_sms, "1234")
        // This phone is 11 digits, yet the button stays disabled, so enabling checks more than
        // length.
        assertFalse(login.findViewById<View>(R.id.tv_btn).isEnabled)
        // performClick calls the click listener even on a disabled view, so the validation toasts
        // below are still reached. A real tap would not reach them.
        login.click(R.id.tv_btn)
        // The agreement is checked first: its toast wins even though the phone is invalid.
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())
        login.click(R.id.iv_select_agree)
        login.click(R.id.tv_btn)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_phone, "13900139000")
        login.type(R.id.et_sms, "123")
        login.click(R.id.tv_btn)
        // With a valid phone, a 3-digit code is rejected.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_phone, "1390013900")
        // A 10-digit phone is also rejected by the send-code button. The null from the server
        // proves no request was sent.
        login.click(R.id.tv_get_sms)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertNull(server.smsCode("1390013900"))
        assertTrue(CoreMmkvUtils.getString("login_token").isEmpty())
        assertFalse(login.isFinishing)
    }

    @Test
    fun staleTokenIsRenewedWrongCodeShowsTheServerMessageAndTheCountdownEnds() {
        val phone = "13700137000"
        // A token is planted before the activity starts, so the flow below must replace it.
        CoreMmkvUtils.set("login_token", "stale")
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        login.type(R.id.et_phone, phone)
        login.click(R.id.tv_get_sms)
        waitUntil(30_000) { server.smsCode(phone) != null }
        val sent = server.smsCode(phone)!!
        // A second tap during the countdown must not send a new code. The code the server holds
        // stays the same.
        login.click(R.id.tv_get_sms)
        ShadowLooper.idleMainLooper()
        assertEquals(sent, server.smsCode(phone))

        // This builds a code that is certainly wrong, keeping four digits: 0420 becomes "0421",
        // and 9999 wraps to "0000".
        login.type(R.id.et_sms, "%04d".format((sent.toInt() + 1) % 10000))
        login.click(R.id.iv_select_agree)
        login.click(R.id.tv_btn)
        // The wrong-code message comes from the server's reply, and the activity stays open
        // without logging in.
        waitUntil(30_000) { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(login.isFinishing)
        assertFalse(CoreMmkvUtils.getBoolean("is_login"))
        // Although login failed, the stale token was replaced during the requests.
        assertNotEquals("stale", CoreMmkvUtils.getString("login_token"))

        // Advancing the looper clock by 60 seconds runs the whole countdown, after which the
        // button reads plain again and resending is allowed.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals("重新获取", login.text(R.id.tv_get_sms))
        assertTrue(login.canResend)
    }

    @Test
    fun agreementLinksOpenTheViewerWithTheirKeys() {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        val text = login.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The agreement text must carry exactly two clickable spans. The expected list fixes their
        // order as getSpans returns it.
        assertEquals(2, spans.size)
        val keys = spans.map {
            // Each span is clicked directly. nextStartedActivity removes the intent it returns, so
            // each pass reads only the intent its own span started.
            it.onClick(login.findViewById(R.id.tv_agreement))
            val intent = shadowOf(login).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            // Joins the url and title extras into one key, such as "user_agreement/用户协议".
            intent.getStringExtra("url") + "/" + intent.getStringExtra("title")
        }
        assertEquals(listOf("user_agreement/用户协议", "privacy_agreement/隐私政策"), keys)
    }
}
