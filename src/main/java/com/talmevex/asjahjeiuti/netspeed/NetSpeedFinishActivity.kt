/*
 * Shows the result of one finished speed test. initData sets up the title bar and status bar, and
 * reads the serializable extra stored under "netspeetbean". bindRecord copies that record's wifi
 * name, down and up speeds, nds value, creation time and device model into the layout's views. The
 * back icon closes the screen.
 */
package com.talmevex.asjahjeiuti.netspeed

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.bean.NetSpeedRecord
import com.juubiiw.iivwwww.ProgressTextView
import java.io.Serializable

class NetSpeedFinishActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.cs_activity_net_speed_finish
    }

    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        CoreMmkvUtils.set("isFirst", true)
        TitleBarHelper.setup(this, findViewById(R.id.rl_main_top));
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // If no extra was sent, this passes null and bindRecord returns early, so the views keep
        // the text from the layout.
        bindRecord(intent.getSerializableExtra("netspeetbean"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun bindRecord(item: Serializable?) {
        if (item == null) return
        // The cast is unchecked, so callers must put a NetSpeedRecord under this key.
        val record = item as NetSpeedRecord
        findViewById<TextView>(R.id.tv_wifi_name).text = record.wifiName
        findViewById<ProgressTextView>(R.id.tv_down_speed).text = record.downSpeed
        findViewById<ProgressTextView>(R.id.tv_up_speed).text = record.upSpeed
        findViewById<ProgressTextView>(R.id.tv_nds).text = record.nds
        findViewById<TextView>(R.id.tv_create_time).text = record.createTime
        findViewById<TextView>(R.id.tv_device_model).text = record.deviceModel

    }


}
