/*
 * Sets the startup order shared by every screen and manages one reusable loading dialog. onCreate
 * applies the theme, sets the layout, locks portrait and registers the activity with
 * CoreAppActivityUtil. It then runs the immersion bar setup, the listeners and initLogic, which
 * calls initData before initView. onDestroy removes the activity from that registry.
 */
package com.talmevex.asjahjeiuti.basegegh

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utilcode.CoreAppActivityUtil
import com.talmevex.asjahjeiuti.ProgressDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.js.battery.qygj.R
import com.common.utils.ThemeProvider

/**
 * Description:Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that the window and the inflated views
        // use it.
        setTheme(ThemeProvider.getTheme())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            // Any exception from the orientation request is swallowed, so creation continues in
            // whatever orientation the system gives.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        CoreAppActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initListener()
        initLogic(savedInstanceState)
    }

    /**
     * 初始化沉浸式
     */
    open fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_ffffff)
            .init()
    }

    /**
     * 初始化监听
     */
    open fun initListener() {
    }

    /**
     * 初始化逻辑
     */
    protected open fun initLogic(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        initView()
    }

    /**
     * 初始化数据
     */
    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 初始化视图
     */
    abstract fun initView()

    /**
     * 获取页面Id
     */
    abstract fun getLayoutId(): Int
    override fun onDestroy() {
        super.onDestroy()
        CoreAppActivityUtil.getInstance().finishActivity(this)
    }

    fun showLoading(stringId: Int) {
        // The dialog fragment is created on first use and kept, so later calls reuse the same
        // instance.
        val loadingFragment = progressDialog ?: ProgressDialogFragment.newInstance().also {
            progressDialog = it
        }
        // This guard stops a second call from adding the same fragment instance again while it is
        // still attached.
        if (!loadingFragment.isAdded) {
            loadingFragment.showDialog(supportFragmentManager, stringId, false)
        }
    }

    fun hideLoading() {
        // Dismisses a shown dialog, also one whose show is still pending (the dialog ignores a
        // second dismiss). Allowing state loss lets this run after onSaveInstanceState.
        progressDialog?.dismissAllowingStateLoss()
    }
}
