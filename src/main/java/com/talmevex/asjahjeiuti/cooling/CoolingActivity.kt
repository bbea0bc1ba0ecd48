/*
 * Shows the phone temperature from WifiInfoHelper as a whole number, a ring progress and a tip,
 * and colors the page by how long ago the stored cooling start time was. The cooling button checks
 * login, then opens CoolingActivity2 with request code 300. When that screen returns, the banner
 * is shown again, and a result code of 301 also re-runs the color choice so the page reflects a
 * newly stored start time.
 */
package com.talmevex.asjahjeiuti.cooling

import android.content.Intent
import android.os.Bundle
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.common.utils.CommonUtils
import com.cynolin.util.WifiInfoHelper
import com.iitellt.stt.AppPrefs
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import kotlinx.android.synthetic.main.zh_fragment_phone_cooling.*
import java.util.Date

class CoolingActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.zh_fragment_phone_cooling
    }

    override fun initData(bundle: Bundle?) {

        // Both flags are written as true each time this screen runs initData, overwriting any
        // earlier value.
        CoreMmkvUtils.set("isFirst", true)
        CoreMmkvUtils.set("isFirst1", true)

        bindTemperature()

        TitleBarHelper.setup(this, rl_cool_top)
        ClickBinder.bind(tv_to_cooling, object : ClickBinder.ClickCallback {
            override fun onClick() {
                CommonUtils.checkLogin(this@CoolingActivity) {
                    // Request code 300 is the value onActivityResult matches to refresh the banner
                    // and colors.
                    startActivityForResult(Intent(this@CoolingActivity, CoolingActivity2::class.java), 300)
                }
            }
        })
        ClickBinder.bind(im_cool_back, object : ClickBinder.ClickCallback {
            override fun onClick() {
                finish()
            }
        })




          updateCoolingColors()
    }

    override fun initView() {
        showBanner()
    }

    fun showBanner(){
        CommonUtils.showBanner(this, fl_a_container)
    }

    private fun bindTemperature() {
        // 温度取整显示
        tv_temp_one.text = WifiInfoHelper.getInstance().getTemperature().toInt().toString()
        // 圆环进度为温度的两倍
        circle_progress.setProgress(WifiInfoHelper.getInstance().getTemperature().toFloat() * 2, true)

        // The tip truncates with toInt like tv_temp_one, so a reading of 38.7 shows 38 in both
        // places while the ring gets 77.4.
        tv_tem_tip.text = "当前手机温度${WifiInfoHelper.getInstance().getTemperature().toInt()}°，降温可缓解手机发热"
    }

    /** 根据距上次开始降温是否已满 30 分钟刷新页面配色 */
    private fun updateCoolingColors() {
        // Elapsed milliseconds since the stored start time; the threshold is 30 * 60 * 1000 =
        // 1,800,000 ms, so a start stored 10 minutes ago gives 600,000 and takes the green branch.
        val past = Date().time - AppPrefs.getLong("start_cooling_time")
        if (past >= 30 * 60 * 1000) {
            // 已满 30 分钟：橙色配色
            circle_progress.setBackgroundCircleColor(resources.getColor(R.color.color_FEF3E9))
            circle_progress.setProgressColor(resources.getColor(R.color.color_FA9820))
            iv_tem.setImageResource(R.mipmap.ic_tem_label)
            tv_temp_one.setTextColor(resources.getColor(R.color.color_FA9820))
            tv_temp_c.setTextColor(resources.getColor(R.color.color_FA9820))
            tv_to_cooling.setBackgroundResource(R.drawable.shape_phone_22)
        } else {
            // 未满 30 分钟：绿色配色
            circle_progress.setBackgroundCircleColor(resources.getColor(R.color.color_E6EDFE))
            circle_progress.setProgressColor(resources.getColor(R.color.colorAccent))
            iv_tem.setImageResource(R.mipmap.ic_tem_label_green)
            tv_temp_one.setTextColor(resources.getColor(R.color.colorAccent))
            tv_temp_c.setTextColor(resources.getColor(R.color.colorAccent))
            tv_to_cooling.setBackgroundResource(R.drawable.shape_phone_green_22)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
         // Any return from request 300, including a cancel, shows the banner in fl_a_container
         // again.
         if (requestCode == 300){
             showBanner()
         }

        // Only result code 301 changes the colors; any other result from request 300 leaves them
        // as they were.
        if (requestCode == 300&&resultCode == 301){
            updateCoolingColors()
        }
    }
}
