/*
 * Checks which address WebViewActivity loads for an agreement key passed as the url extra. The
 * first test goes through MeActivity's privacy row while logged in, waits for the server's
 * address, checks that it is saved in AppPrefs, and checks that a finished page gets the login
 * token written into its localStorage. The second covers type 1, which loads the address already
 * saved under its key, and a key nothing knows, which loads the error page.
 */
package com.quararo

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.iitellt.stt.AppPrefs
import com.js.battery.qygj.R
import com.quararo.page.web.WebViewActivity
import com.talmevex.asjahjeiuti.feedback.MeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

class WebViewActivityTest : AppTest() {

    private fun open(intent: Intent) = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

    /**
     * Shadow of the page's WebView, read for the last URL it loaded.
     */
    private fun WebViewActivity.webView() = shadowOf(findViewById<WebView>(R.id.webView))

    @Test
    fun showsTheAgreementTheServerListsAndHandsItTheLoginToken() {
        CoreMmkvUtils.set("is_login", true)
        CoreMmkvUtils.set("login_token", "token-7")
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<android.view.View>(R.id.rl_ys).performClick()
        val page = open(shadowOf(me).nextStartedActivity)
        val view = page.findViewById<WebView>(R.id.webView)

        assertEquals("隐私政策", page.findViewById<TextView>(R.id.tv_title).text.toString())
        waitUntil(30_000) { shadowOf(view).lastLoadedUrl != null }
        val url = shadowOf(view).lastLoadedUrl
        assertEquals(server.baseUrl + "protocol/page/1.html", url)
        assertEquals(url, AppPrefs.getString("privacy_agreement"))
        // No real page loads here, so the client's onPageFinished is called directly to make it
        // run its token script.
        shadowOf(view).webViewClient.onPageFinished(view, url)
        assertEquals("window.localStorage.setItem('token','token-7');", shadowOf(view).lastEvaluatedJavascript)
    }

    @Test
    fun otherTypesUseTheSavedAddressAndUnknownKeysShowTheErrorPage() {
        AppPrefs.put("sdk_list_agreement", server.baseUrl + "protocol/page/7.html")
        val app = RuntimeEnvironment.getApplication()
        val saved = open(Intent(app, WebViewActivity::class.java).putExtra("url", "sdk_list_agreement").putExtra("type", 1))
        // No wait is needed: with type 1 the saved address is already loaded during setup.
        assertEquals(server.baseUrl + "protocol/page/7.html", saved.webView().lastLoadedUrl)

        val unknown = open(Intent(app, WebViewActivity::class.java).putExtra("url", "no_such_agreement"))
        waitUntil(30_000) { unknown.webView().lastLoadedUrl != null }
        assertEquals("https://error/", unknown.webView().lastLoadedUrl)
    }
}
