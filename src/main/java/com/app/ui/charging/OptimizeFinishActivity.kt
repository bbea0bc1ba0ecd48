/*
 * Shows the optimization result screen with a banner ad and two links. Each link is gated by
 * CommonUtils.checkLogin. It opens the charging history or phone detail screen with request code
 * 888 and then finishes this screen. A result arriving for request 888 loads the banner again.
 */
package com.app.ui.charging

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.common.utils.CommonUtils
import com.gyf.immersionbar.ImmersionBar
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R

class OptimizeFinishActivity : BaseActivity() {
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }
    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only isFirst is set here, not isFirst1.
        CoreMmkvUtils.set("isFirst",true)
        val rlTop = findViewById<RelativeLayout>(R.id.rl_com_title)
        TitleBarHelper.setup(this,rlTop)
        val ivBack = findViewById<ImageView>(R.id.iv_com_back)
        ivBack.setOnClickListener { finish() }
        loadAd()
        val tvHistory = findViewById<TextView>(R.id.tv_history)
        ClickBinder.bind(tvHistory,object : ClickBinder.ClickCallback{
            override fun onClick() {
                CommonUtils.checkLogin(this@OptimizeFinishActivity){
                    // Request code 888 is the same code onActivityResult checks to reload the
                    // banner.
                    startActivityForResult(Intent(this@OptimizeFinishActivity,ChargingHistoryActivity::class.java),888)
                    finish()
                }
            }
        })
        val tvDetail = findViewById<TextView>(R.id.tv_detail)
        ClickBinder.bind(tvDetail,object : ClickBinder.ClickCallback{
            override fun onClick() {
                CommonUtils.checkLogin(this@OptimizeFinishActivity){
                    startActivityForResult(Intent(this@OptimizeFinishActivity,PhoneDetailActivity::class.java),888)
                    finish()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored.
        if (requestCode == 888) loadAd()
    }

    private fun loadAd() {
        // The banner is placed into the fl_a_contai container; each call shows it again in that
        // same container.
        CommonUtils.showBanner(this,findViewById<FrameLayout>(R.id.fl_a_contai))
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_opt_finish
    }
}
