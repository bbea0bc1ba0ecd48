/*
 * Shows a home screen of battery and storage figures and opens feature screens on tap. initData
 * subscribes to a BatteryViewModel. A charge-state change may launch ChargingPowerActivity and
 * refreshes the remaining-time text. A percent change redraws the level icon, records a sample
 * through ChargeRecords and refreshes that same text. The fields lastConnected,
 * hasSkippedFirstConnect and batteryPercent are shared by both observers and the helper methods,
 * and batteryPercent = -1 means no reading yet. Storage figures are read once per initData call,
 * and observeData shows an UpdateDialog when the version config reports a newer version.
 */
package com.app.ui.charging

import android.content.Intent
import android.os.Build
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.androidx.utilcode.CoreMmkvUtils
import com.app.dialog.UpdateDialog
import com.talmevex.asjahjeiuti.basegegh.BaseVmFragment
import com.talmevex.asjahjeiuti.cooling.CoolingActivity
import com.talmevex.asjahjeiuti.feedback.MeActivity
import com.common.utils.CommonUtils
import com.dalrevo.repository.BatteryViewModel
import com.data.repository.HomeViewModel
import com.batterystatus.model.BatteryInfo
import com.remote.bean.VersionInfo
import com.google.gson.Gson
import com.js.battery.qygj.R
import com.tools.helper.AppInfo
import com.core.helper.ChargeRecords
import com.iitellt.stt.ClickBinder
import com.tools.helper.MathUtils
import com.iitellt.stt.TitleBarHelper
import com.tools.helper.VersionChecker
import kotlin.math.abs
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragment : BaseVmFragment<HomeViewModel>() {
    /**
     * Previous isConnected value. It starts false, so a device already plugged in at launch counts
     * as a new connection on the first emission.
     */
    private var lastConnected = false
    /**
     * Set by the first false-to-true transition; only transitions after that start
     * ChargingPowerActivity.
     */
    private var hasSkippedFirstConnect = false
    /**
     * Last percent shown. It stays -1 until the first BatteryInfo arrives, and while it is -1
     * updateChargeTime does nothing.
     */
    private var batteryPercent = -1

    /**
     * Holds the most recently created dialog; each qualifying status emission replaces the
     * reference.
     */
    private var updateDialog: UpdateDialog? = null
    override fun createViewModel(): HomeViewModel {
        return getHomeViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_fragment_home_new
    }

    override fun initView() {
    }

    override fun initData() {
        // Writes the "isFirst1" flag as true every time initData runs.
        CoreMmkvUtils.set("isFirst1", true)
        TitleBarHelper.setup(requireActivity(), requireView().findViewById(R.id.rl_title))
        // Scoped to this fragment through ViewModelProviders, and separate from the HomeViewModel
        // returned by createViewModel.
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        batteryViewModel.chargeState.observe(this, Observer { chargeState ->
            if (lastConnected != chargeState.isConnected) {
                // Only real changes of isConnected reach here, so repeated emissions with the same
                // value never relaunch the charging screen.
                lastConnected = chargeState.isConnected
                if (chargeState.isConnected) {
                    // The first connection seen after start only arms the charging screen
                    if (hasSkippedFirstConnect) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                ChargingPowerActivity::class.java
                            )
                        )
                    } else {
                        hasSkippedFirstConnect = true
                    }
                }
            }
            // Runs on every emission, even an unchanged one, so the time text always follows the
            // latest connection state.
            updateChargeTime(chargeState.isConnected)
        })
        // Redraws only when the percent changes; a change in other BatteryInfo fields alone
        // triggers nothing here.
        batteryViewModel.batteryInfo.observe(this, Observer { batteryInfo ->
            if (batteryPercent != batteryInfo.percent) {
                batteryPercent = batteryInfo.percent
                updateBatteryUi(batteryInfo)
                // The time text depends on the percent, so it is recomputed with the current
                // charge state. This is skipped while chargeState has no value yet.
                batteryViewModel.chargeState.value?.let { updateChargeTime(it.isConnected) }
            }
        })

        // Each handler below passes its startActivity call as a block to CommonUtils.checkLogin
        // instead of calling it directly.
        ClickBinder.bind(
            requireView().findViewById<AppCompatImageView>(R.id.iv_setting),
            object : ClickBinder.ClickCallback {
                override fun onClick() {
                    CommonUtils.checkLogin(requireActivity()) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                MeActivity::class.java
                            )
                        )
                    }
                }

            })

        ClickBinder.bind(
            requireView().findViewById(R.id.rl_dcyj),
            object : ClickBinder.ClickCallback {
                override fun onClick() {
                    CommonUtils.checkLogin(requireActivity()) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                BatteryLifeWarnActivity::class.java
                            )
                        )
                    }
                }

            })

        ClickBinder.bind(
            requireView().findViewById(R.id.rl_wdgj),
            object : ClickBinder.ClickCallback {
                override fun onClick() {
                    CommonUtils.checkLogin(requireActivity()) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                CoolingActivity::class.java
                            )
                        )
                    }
                }

            })

        ClickBinder.bind(
            requireView().findViewById(R.id.rl_dcycjc),
            object : ClickBinder.ClickCallback {
                override fun onClick() {
                    CommonUtils.checkLogin(requireActivity()) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                ChargingHistoryActivity::class.java
                            )
                        )
                    }
                }

            })

        ClickBinder.bind(
            requireView().findViewById(R.id.ll_detail),
            object : ClickBinder.ClickCallback {
                override fun onClick() {
                    CommonUtils.checkLogin(requireActivity()) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                PhoneDetailActivity::class.java
                            )
                        )
                    }

                }

            })

        // Byte counts from CommonUtils are divided by 1048576 to get MiB before the Int
        // conversion. Example: a total of 64 GiB with 16 GiB free gives 49152 of 65536 MiB.
        val free = CommonUtils.getAvailableStorage()
        val total = CommonUtils.getTotalStorage()
        // The used part (total minus free) and the total are both counted in MiB, and the
        // percentage below is the ratio of those numbers.
        val usedMiB: Int = ((total - free) / 1048576).toInt()
        val totalMiB: Int = (total / 1048576).toInt()
        // The ratio is taken to two decimals. With 0.75, the space text reads 75% and its bar
        // shows 75, while the memory text and bar show 25 as the complement of 100.
        val value: Double = MathUtils.ratio(usedMiB, totalMiB, 2)
        requireView().findViewById<TextView>(R.id.tv_space_percent).text =
            String.format("%.0f", value * 100) + "%";
        requireView().findViewById<ProgressBar>(R.id.tv_memory_percent_progress)
            .setProgress(MathUtils.subtract(100.0, value * 100).toInt())
        requireView().findViewById<ProgressBar>(R.id.tv_memory_percent_progress).setMax(100)
        requireView().findViewById<ProgressBar>(R.id.tv_space_percent_progress).setMax(100)
        requireView().findViewById<ProgressBar>(R.id.tv_space_percent_progress).setProgress(
            (value * 100).toInt()
        )
        requireView().findViewById<TextView>(R.id.tv_memory_percent).text = String.format(
            "%.0f",
            MathUtils.subtract(100.0, value * 100)
        ) + "%";
    }

    /**
     * Called only from the batteryInfo observer after batteryPercent is updated, so the range
     * checks read the new value. The ranges are 0–4, 5–35, 36–50, 51–95 and above 95; for example,
     * 35 shows ic_battery_one and 36 shows ic_battery_two. A negative percent keeps the previous
     * icon.
     */
    private fun updateBatteryUi(batteryInfo: BatteryInfo) {
        requireView().findViewById<TextView>(R.id.tv_electricity_top).text =
            batteryInfo.percent.toString()
        if (batteryPercent >= 0 && batteryPercent < 5) {
            requireView().findViewById<ImageView>(R.id.iv_electricity)
                .setImageResource(R.mipmap.ic_battery)
        } else if (batteryPercent >= 5 && batteryPercent <= 35) {
            requireView().findViewById<ImageView>(R.id.iv_electricity)
                .setImageResource(R.mipmap.ic_battery_one)
        } else if (batteryPercent > 35 && batteryPercent <= 50) {
            requireView().findViewById<ImageView>(R.id.iv_electricity)
                .setImageResource(R.mipmap.ic_battery_two)
        } else if (batteryPercent > 50 && batteryPercent <= 95) {
            requireView().findViewById<ImageView>(R.id.iv_electricity)
                .setImageResource(R.mipmap.ic_battery_three)
        } else if (batteryPercent > 95) {
            requireView().findViewById<ImageView>(R.id.iv_electricity)
                .setImageResource(R.mipmap.ic_battery_four)
        }
        // A sample is saved each time the percent changes, not on every battery emission.
        ChargeRecords.save(System.currentTimeMillis(), batteryInfo.percent)
    }

    /**
     * Estimates about ten minutes per percent. While connected it counts the percent still missing
     * to full; while unplugged it counts the current percent. The text only updates on Lollipop or
     * later.
     */
    private fun updateChargeTime(connected: Boolean) {
        // With no reading yet there is nothing to estimate, and the text is left as it is.
        if (batteryPercent == -1) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (connected) {
                if (batteryPercent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    // Example: 70% while connected gives (30*10)/60 = 5.0 hours, shown as 5 hours
                    // 0 minutes.
                    requireView().findViewById<TextView>(R.id.tv_time).text =
                        formatHours((100 - batteryPercent) * 10f / 60).toString()
                }
            } else {
                if (batteryPercent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    // Example: 45% while unplugged gives 450/60 = 7.5 hours, shown as 7 hours 30
                    // minutes.
                    requireView().findViewById<TextView>(R.id.tv_time).text =
                        formatHours((batteryPercent * 10f / 60)).toString()
                }
            }
        }
    }

    private fun formatHours(hour: Float): String {
        // Whole hours come from truncation. The remaining fraction is scaled by 60 and truncated
        // to minutes, and abs keeps both parts non-negative.
        val wholeHours: Int = hour.toInt()
        return "${abs(wholeHours)}小时${
            abs(
                (((hour - wholeHours) * 60)).toInt()
            )
        }分钟"
    }

    override fun onResume() {
        super.onResume()
    }

    fun getHomeViewModel(): HomeViewModel {
        return getViewModel(HomeViewModel::class)
    }

    override fun observeData() {
        // Each emission parses configValue as VersionInfo JSON with Gson before the status is
        // checked.
        viewModel.statusData.observe(this) {
            val versionInfo = Gson().fromJson(it.configValue, VersionInfo::class.java)
            // Requires status 1 and a parsed object with a versionId; otherwise nothing is shown.
            if (it.status == 1 && versionInfo != null && versionInfo.versionId != null) {
                val currentVersion = AppInfo.versionName()
                // versionId is non-null here because of the check above. The dialog is built only
                // when VersionChecker reports it newer than AppInfo.versionName().
                if (VersionChecker.isNewer(currentVersion, versionInfo.versionId!!)) {
                    updateDialog = UpdateDialog(
                        requireActivity(),
                        versionInfo.versionId,
                        versionInfo.versionBody,
                        versionInfo.downloadUrl,
                        versionInfo.mustUpdate,
                    )
                    updateDialog?.show()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Divides by scale at most four times, stopping once the value no longer exceeds scale
    fun reduceByScale(value: Float, scale: Float): Int {
        // Example: value 5000 with scale 10 goes to 500, then 50, then 5, and returns 5. A value
        // of 1000000 stops after four divisions and returns 100.
        var current = value
        var count = 0
        while (current > scale && count < 4) {
            current /= scale
            count++
        }
        return current.toInt()
    }
}
