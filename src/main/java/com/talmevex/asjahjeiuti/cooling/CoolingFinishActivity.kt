/*
 * Shows the result screen after cooling, with a title bar, a back button, a banner ad and a result
 * line set by the "type" extra. When the type is 0, or the extra is missing, the tip is hidden and
 * a fixed "nothing to optimise" message is shown with the first finish image. For any other type,
 * every battery-info update rewrites the line with a cooled-by figure built from the current
 * temperature.
 */
package com.talmevex.asjahjeiuti.cooling

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.common.utils.CommonUtils
import com.cynolin.util.WifiInfoHelper
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import com.dalrevo.repository.BatteryViewModel
import java.util.Random

//手机降温完成
class CoolingFinishActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.zh_activity_phone_coling_finish
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        TitleBarHelper.setup(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { v: View? -> finish() }
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<View>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.iv_coling_finish_one)
        }
        ViewModelProviders.of(this).get(
            BatteryViewModel::class.java).batteryInfo.observe(this) {
            if (intent.getIntExtra("type", 0) != 0) {
                var deg = 0
                // The reading is taken again for each check. A reading from 30 to 40 gives 1 or 2
                // degrees. A reading above 40 gives 4 or 5. A reading below 30 leaves 0. For
                // example, a reading of 45 shows 4 or 5 degrees.
                if (WifiInfoHelper.getInstance().getTemperature().toInt() >= 30 && WifiInfoHelper.getInstance().getTemperature().toInt() <= 40) {
                    deg = Random().nextInt(2) + 1
                } else if (WifiInfoHelper.getInstance().getTemperature().toInt() > 40) {
                    deg = Random().nextInt(2) + 4
                }
                findViewById<TextView>(R.id.tv_tem).text = "成功降温$deg°C"
            }
        }
        CommonUtils.showBanner(this, findViewById(R.id.fl_container_complte))
    }
}
