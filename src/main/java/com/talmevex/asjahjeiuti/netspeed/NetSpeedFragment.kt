/*
 * Runs a network speed test from a fragment screen. A tap on the start button starts the
 * SpeedViewModel, but only when a connection exists and the button shows its idle label. Each
 * LiveData message the view model sends then updates the on-screen figures and a SpeedResult,
 * depending on its type. A type-6 message schedules onSpeedTestFinished half a second later on the
 * shared Handler, which saves a NetSpeedRecord built from the shown texts, resets the views and
 * opens the finish screen. The button label serves as the run state: only resetViews restores the
 * idle label that allows the next run.
 */
package com.talmevex.asjahjeiuti.netspeed

import android.os.Build
import android.os.Handler
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.talmevex.asjahjeiuti.basegegh.BaseFragment
import com.talmevex.asjahjeiuti.nenttspss.util.SpeedFormatter
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.DateFormatter
import com.iitellt.stt.NetworkHelper
import com.iitellt.stt.NetworkUtils
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.bean.NetSpeedRecord
import com.js.battery.qygj.ui.netspeed.speedtest.result.SpeedResult
import com.js.battery.qygj.ui.netspeed.speedtest.viewmodel.SpeedViewModel
import com.juubiiw.iivwwww.ProgressTextView
import com.cynolin.util.WifiInfoHelper
import java.util.Date
import org.jetbrains.anko.startActivity

class NetSpeedFragment : BaseFragment() {

    private lateinit var speedViewModel: SpeedViewModel
    /**
     * Created fresh in each startSpeedTest call, so max and nds start over for every run; reading
     * it before the first run throws because it is lateinit.
     */
    private lateinit var speedResult: SpeedResult
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, so posted callbacks
     * run there.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.cs_fragment_net_speed
    }

    override fun initView() {

    }

    override fun initData() {
        TitleBarHelper.setup(requireActivity(), requireView().findViewById(R.id.rl_main_top))
        ClickBinder.bind(
            requireView().findViewById(R.id.tv_start),
            object : ClickBinder.ClickCallback {
                override fun onClick() {
                    // The connectivity check comes first, so an offline tap leaves the label idle
                    // and starts nothing.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show("当前无网络，请连接网络")
                        return
                    }
                    // Once the label switches to the in-progress text, further taps fail this
                    // match, so a second run cannot start until resetViews.
                    if (requireView().findViewById<TextView>(R.id.tv_start).text == "开始测速") {
                        requireView().findViewById<TextView>(R.id.tv_start).text = "测速中..."
                        startSpeedTest()
                    }

                }

            })
        ClickBinder.bind(
            requireView().findViewById(R.id.iv_history),
            object : ClickBinder.ClickCallback {
                override fun onClick() {
                    requireActivity().startActivity<NetSpeedHistoryActivity>()
                }

            })
        // Called last so the SSID and the idle label are in place before the first tap is checked.
        resetViews()

    }

    private fun resetViews() {
        requireView().findViewById<TextView>(R.id.tv_wifi_name).text =
            WifiInfoHelper.getInstance().ssid
        requireView().findViewById<TextView>(R.id.tv_speed).text = "0"
        requireView().findViewById<ProgressTextView>(R.id.tv_down_speed).text = "0"
        requireView().findViewById<ProgressTextView>(R.id.tv_up_speed).text = "0"
        requireView().findViewById<ProgressTextView>(R.id.tv_nds).text = "0"
        requireView().findViewById<TextView>(R.id.tv_start).text = "开始测速"
    }

    /**
     * 开始测速
     */
    private fun startSpeedTest() {
        requireView().findViewById<ProgressTextView>(R.id.tv_nds).setRange("10", "20")
        requireView().findViewById<ProgressTextView>(R.id.tv_nds).setDuration(2000)
        requireView().findViewById<ProgressTextView>(R.id.tv_up_speed).setRange("1.00", "20.00")
        requireView().findViewById<ProgressTextView>(R.id.tv_up_speed).setDuration(2000)
        requireView().findViewById<ProgressTextView>(R.id.tv_down_speed).setRange("1", "20")
        requireView().findViewById<ProgressTextView>(R.id.tv_down_speed).setDuration(2000)

        // ViewModelProviders.of(this) returns the same instance for this fragment on later runs,
        // so start() is called again on that instance.
        speedViewModel = ViewModelProviders.of(this).get(SpeedViewModel::class.java)
        speedViewModel.start()
        speedResult = SpeedResult()
        // The view model outlives a run: drop the last run's observer so one handles this run.
        speedViewModel.liveData.removeObservers(this)
        speedViewModel.liveData.observe(this, Observer {
            it?.let { msg ->
                val randomSpeed: Int = (1 + Math.random() * (20)).toInt()
                requireView().findViewById<ProgressTextView>(R.id.tv_down_speed)
                    .setText("$randomSpeed")
                // 3: latency, 5: real-time bytes, 6: finished
                when (msg.type) {
                    3 -> {
                        // A non-positive latency is shown as "0.00" but stored as -1 in the
                        // result.
                        if (msg.value > 0) {
                            requireView().findViewById<ProgressTextView>(R.id.tv_nds)
                                .setText("${msg.value}")
                            speedResult.nds = msg.value
                        } else {
                            requireView().findViewById<ProgressTextView>(R.id.tv_nds)
                                .setText("0.00")
                            speedResult.nds = -1
                        }
                    }
                    5 -> {
                        val entry = SpeedFormatter.formatSize(msg.value.toLong())
                        requireView().findViewById<TextView>(R.id.tv_speed)
                            .setText(SpeedFormatter.formatDouble(entry.value))
                        requireView().findViewById<ProgressTextView>(R.id.tv_up_speed)
                            .setText(SpeedFormatter.formatDouble(entry.value))
                        // Keeps the largest raw type-5 value; for example, messages of 300 then
                        // 200 leave max at 300.
                        if (msg.value > speedResult.max) {
                            speedResult.max = msg.value
                        }
                        // The formatted text is parsed back to a Float so the shared helper holds
                        // the same figure the screen shows.
                        WifiInfoHelper.getInstance().speed =
                            SpeedFormatter.formatDouble(entry.value).toFloat()
                    }
                    6 -> {
                        speedResult.total = msg.value
                        // The 500 ms delay defers the finish step. If two type-6 messages arrive,
                        // the first finish call clears the second pending post.
                        handler.postDelayed({
                            onSpeedTestFinished()
                        }, 500)
                    }
                }

            }

        })
    }

    private fun onSpeedTestFinished() {
        // Clears any other pending finish post, so the record is saved once per run.
        handler.removeCallbacksAndMessages(null)
        ToastUtils.show("测速完成")
        val record = NetSpeedRecord()
        // The record is built from the texts on screen, not from speedResult, so it holds whatever
        // values were last displayed.
        record.wifiName = requireView().findViewById<TextView>(R.id.tv_wifi_name).text.toString()
        record.upSpeed = requireView().findViewById<ProgressTextView>(R.id.tv_up_speed).text.toString()
        record.downSpeed =
            requireView().findViewById<ProgressTextView>(R.id.tv_down_speed).text.toString()
        record.nds = requireView().findViewById<ProgressTextView>(R.id.tv_nds).text.toString()
        record.networkType = NetworkHelper.getNetworkType()
        // Timestamp is kept to the minute, so two runs in the same minute get equal createTime
        // values.
        record.createTime = DateFormatter.format(Date(), "yyyy-MM-dd HH:mm")
        record.deviceModel = Build.MODEL
        NetSpeedHistoryStore.saveRecord(record)
        // Resetting before leaving restores the idle label for the next run.
        resetViews()
        // The record is passed as an extra under the key "netspeetbean" exactly as spelled.
        requireActivity().startActivity<NetSpeedFinishActivity>("netspeetbean" to record)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops a pending finish post so onSpeedTestFinished, which calls requireView, does not
        // run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
