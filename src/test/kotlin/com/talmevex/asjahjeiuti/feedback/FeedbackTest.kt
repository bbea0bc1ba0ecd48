/*
 * Tests FeedbackActivity: a submission from MeActivity's feedback row while logged in, the input
 * checks, and the contact dialog. The checks run in order, phone number first and then empty
 * content, so a bad phone is reported even while the content is filled in. type sets an EditText's
 * text directly, which runs its text watchers just as typing would.
 */
package com.talmevex.asjahjeiuti.feedback

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.androidx.utilcode.CoreMmkvUtils
import com.js.battery.qygj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

class FeedbackTest : AppTest() {

    private fun open() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    private fun FeedbackActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun submitsFromTheMePageAndCloses() {
        // Once logged in, MeActivity's feedback row opens FeedbackActivity instead of the login
        // screen.
        CoreMmkvUtils.set("is_login", true)
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_yjfk).performClick()
        val page = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(me).nextStartedActivity).setup().get()

        // Choosing rb_ts gives it color_383838 and greys rb_jy to color_888888.
        page.findViewById<RadioButton>(R.id.rb_ts).performClick()
        assertEquals(page.getColor(R.color.color_383838), page.findViewById<RadioButton>(R.id.rb_ts).currentTextColor)
        assertEquals(page.getColor(R.color.color_888888), page.findViewById<RadioButton>(R.id.rb_jy).currentTextColor)
        page.type(R.id.et_idea, "充电记录偶尔不刷新")
        page.type(R.id.et_phone, "13800138000")
        page.findViewById<View>(R.id.tv_commit).performClick()
        // The submission finishes later, so the test waits for the page to close before reading
        // the success toast.
        waitUntil(30_000) { page.isFinishing }
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checksPhoneThenContentAndWarnsAtTheLengthLimit() {
        val page = open()
        page.type(R.id.et_idea, "建议")
        // A ten-digit number and an eleven-digit one starting with 12 are both rejected, so the
        // check looks at more than length.
        for (phone in listOf("1380013800", "12345678901")) {
            page.type(R.id.et_phone, phone)
            page.findViewById<View>(R.id.tv_commit).performClick()
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        }
        page.type(R.id.et_phone, "13800138000")
        // Content of only spaces counts as empty.
        page.type(R.id.et_idea, "   ")
        page.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Setting 200 characters raises the limit toast at once, without pressing submit.
        page.type(R.id.et_idea, "好".repeat(200))
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val page = open()
        page.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // iv_fock closes the dialog.
        dialog.findViewById<View>(R.id.iv_fock).performClick()
        assertFalse(dialog.isShowing)
    }
}
