/*
 * Shows an agreement page in a portrait WebView, where the Intent's "url" extra is a preference
 * key whose cached value is the page address. onCreate runs initFromIntent, then readExtras and
 * initTopBar. initTopBar attaches the WebView clients and then either refreshes the cached URLs
 * from the config API (type 0) or loads the cached URL, fetching only when none is stored.
 * pageOrigin records the origin of the page that was loaded. onPageFinished writes the login token
 * into that page's localStorage only when the finished URL has the same origin. agreementJob holds
 * the running fetch so that onDestroy can cancel it.
 */
package com.quararo.page.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utilcode.CoreAppActivityUtil
import com.network.api.ApiClient
import com.gyf.immersionbar.ImmersionBar
import com.iitellt.stt.AppPrefs
import com.core.util.FunctionBase
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.HashMap

class WebViewActivity : AppCompatActivity() {

    private var redirectUrl: String? = null
    private var url: String? = null
    private var type = 0
    private var title: String? = null
    private var pageOrigin: String? = null
    var tokenSaved = false
    private var agreementJob: Job? = null

    private fun originOf(target: String?): String? {
        if (target == null) return null
        val uri = Uri.parse(target)
        val host = uri.host ?: return null
        return (uri.scheme ?: "").lowercase() + "://" + host.lowercase() + ":" + uri.port
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        // Always returns true, so the WebView itself never follows a link; each URL is loaded here
        // or handed to another app. Any exception in the try block, such as no app handling the
        // custom scheme, shows a toast and steps back one page.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                // Keeps the page's redirect_url query value (null if absent) and reloads the same
                // URL with an added Referer header.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    val gotoUrl = uri.getQueryParameter("redirect_url")
                    redirectUrl = gotoUrl
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] = "https://referer.example/"
                    findViewById<WebView>(R.id.webView).loadUrl(url, extraHeaders)
                    return true
                }
                // Opens this scheme through an ACTION_VIEW Intent; startActivity throws when no
                // installed app resolves it, which lands in the catch below.
                if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val weChatUrl = Uri.parse(url)
                    intent.data = weChatUrl
                    startActivity(intent)
                    return true
                }
                findViewById<WebView>(R.id.webView).loadUrl(url)
            } catch (e: Exception) {
                ToastUtils.show("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()
            }
            return true
        }

        override fun onReceivedSslError(
            view: WebView?,
            sslErrorHandler: SslErrorHandler,
            e: SslError?
        ) {
            // Cancelling aborts the load of a page whose certificate failed, so such a page is
            // never shown.
            sslErrorHandler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            val expectedOrigin = pageOrigin
            // Skips injection when no agreement page was loaded through the cache (pageOrigin
            // still null) or when navigation has left that page's origin.
            if (expectedOrigin == null || originOf(url) != expectedOrigin) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // tokenSaved limits this branch to one injection per activity, whereas the
                // older-API branch below injects again on every matching page finish.
                if (!tokenSaved) {
                    val token =
                        FunctionBase.getInstance().getString("login_token")
                    findViewById<WebView>(
                        R.id.webView
                    ).evaluateJavascript(
                        "window.localStorage.setItem('token','" + token + "');",
                        null
                    )
                    tokenSaved = true
                }
            } else {
                val token =
                    FunctionBase.getInstance().getString("login_token")
                findViewById<WebView>(
                    R.id.webView
                ).loadUrl(
                    "javascript:(function(){window.localStorage.setItem('token','" + token +
                            "')})()"
                )
            }
        }
    }


    /**
     * Runs after the config fetch, whether it succeeded or failed, so URLs cached earlier are
     * still shown. An unknown key or an empty cached value falls through to the fixed error
     * address, and pageOrigin then stays unchanged.
     */
    private fun loadAgreementPage() {
        val key = url
        if (key != null && key in AGREEMENT_KEYS) {
            val cached = AppPrefs.getString(key)
            if (!cached.isNullOrEmpty()) {
                pageOrigin = originOf(cached)
                findViewById<WebView>(R.id.webView)?.loadUrl(cached)
                return
            }
        }
        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
    }

    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, s: String?) {
            super.onReceivedTitle(view, s)
            // Replaces the title from the Intent extras with the page's own title once the page
            // reports one.
            findViewById<TextView>(R.id.tv_title)!!.text = s
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            // The exception from setting the orientation is ignored, so onCreate always goes on to
            // register the activity and read the Intent.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        CoreAppActivityUtil.getInstance().addActivity(this)
        initStatusBar()
        initFromIntent()
    }

    fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true).navigationBarColor(R.color.color_FFFFFF)
            .init()
    }

    protected fun readExtras(extras: Bundle) {
        // Missing extras default to "" and type to 0; "" matches no agreement key, so such a
        // screen loads the error page after the fetch.
        url = extras.getString("url", "")
        title = extras.getString("title", "")
        type = extras.getInt("type", 0)
        findViewById<TextView>(R.id.tv_title).text = title
    }

    protected fun initTopBar() {
        TitleBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_top))
        TitleBarHelper.setup(this, false)
        // Clients and settings are attached before any loadUrl below, so the first page already
        // passes through webViewClient.
        setWebView()
        if (type == 0) {
            getAgreementList()
        } else {
            // For non-zero types, a url outside AGREEMENT_KEYS starts no load at all and leaves
            // the WebView blank.
            val key = url
            if (key != null && key in AGREEMENT_KEYS) {
                val cached = AppPrefs.getString(key)
                if (!cached.isNullOrEmpty()) {
                    pageOrigin = originOf(cached)
                    findViewById<WebView>(R.id.webView)?.loadUrl(cached)
                } else {
                    // 无缓存则请求接口一次
                    getAgreementList()
                }
            }
        }
        bindBackButton()
    }

    // Fetch latest agreement URLs (cached into AppPrefs), then show content. onDestroy cancels it.
    private fun getAgreementList() {
        // The scope is not bound to the activity lifecycle, so the Job is kept for onDestroy to
        // cancel.
        agreementJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = ApiClient(1).create()
                val resp = apiService.getConfig()
                if (resp.code == 200) {
                    resp.data?.forEach { info ->
                        if (info == null) return@forEach
                        // protocolType values 1, 2, 7 and 8 map to the four agreement keys; any
                        // other type and any null entry are ignored.
                        when (info.protocolType) {
                            1 -> AppPrefs.put("privacy_agreement", info.protocolUrl)
                            2 -> AppPrefs.put("user_agreement", info.protocolUrl)
                            7 -> AppPrefs.put("sdk_list_agreement", info.protocolUrl)
                            8 -> AppPrefs.put("detailed_list_agreement", info.protocolUrl)
                        }
                    }
                }
                loadAgreementPage()
            } catch (e: Exception) {
                // 网络失败仍尝试展示缓存; a request cancelled as the screen closes shows nothing.
                if (e !is CancellationException) loadAgreementPage()
            }
        }
    }

    private fun setWebView() {
        val webSettings = findViewById<WebView>(R.id.webView)!!.settings
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = chromeClient
        // With LOAD_NO_CACHE every page is fetched from the network rather than from the WebView
        // cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(true) //support zoom
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process, not only this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        //恢复WebView视图
        findViewById<WebView>(R.id.webView).onResume()
    }

    fun initFromIntent() {
        val data = intent.extras
        if (data != null) {
            readExtras(data)
        }
        // initTopBar runs even without extras, using the default field values.
        initTopBar()
    }

    fun bindBackButton() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen instead of going back through WebView history.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy() //销毁当前activity对象
        // Cancelling here keeps the coroutine from calling loadAgreementPage on a destroyed
        // WebView; a cancelled fetch skips the load in its catch.
        agreementJob?.cancel()
        CoreAppActivityUtil.getInstance().finishActivity(this)
        try {
            // Any exception from tearing down the WebView is swallowed, so destroy completes.
            findViewById<WebView>(R.id.webView)!!.removeAllViews()
            findViewById<WebView>(R.id.webView)!!.destroy()
        } catch (e: Exception) {
        }
    }

    fun getLayoutId(): Int {
        return R.layout.zh_app_web_activity
    }

    companion object {
        /**
         * Only these keys are looked up in AppPrefs as page URLs, and getAgreementList fills
         * exactly these four.
         */
        private val AGREEMENT_KEYS = listOf(
            "user_agreement",
            "detailed_list_agreement",
            "privacy_agreement",
            "sdk_list_agreement"
        )
    }
}
