/*
 * Runs a timed cooling screen. On entry it compares the current time with the last finish time
 * stored under "start_cooling_time". If that was recent it shows only the cooling animation;
 * otherwise it runs a scripted scan. The scan path goes from scanInstalledApps to a 2-second type
 * 3 CountdownTimer, whose finish calls initCpuItems. That method starts a 7-second type 2 timer,
 * which ticks through the CPU list. The animation path starts a 3-second type 1 timer instead.
 * CountdownTimer reads cpuItems and the CPU adapter back from this activity.
 */
package com.talmevex.asjahjeiuti.cooling

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.iitellt.stt.AppPrefs
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import com.juubiiw.iivwwww.ProgressTextView
import java.util.Date
import kotlin.jvm.internal.Ref

class CoolingActivity2 : BaseActivity() {


    /**
     * Icons of up to 24 non-system apps for ry_app; the list is handed to the adapter before any
     * icon is added, and the adapter is notified after each add.
     */
    private val appIcons = mutableListOf<Drawable>()
    private val appAdapter by lazy { AppIconAdapter(this) }
    /**
     * Internal so CountdownTimer can mark entries complete by index; its tick logic expects
     * exactly 14 entries in this order.
     */
    internal val cpuItems = mutableListOf<CpuItem>()
    private val cpuAdapter by lazy { CpuItemAdapter(this) }
    /**
     * Holds only the most recently started countdown, so onDestroy can cancel just that one; each
     * new countdown starts from initData or from the previous timer's onFinish.
     */
    private var timer: CountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.zh_activity_phone_cooling

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        CoreMmkvUtils.set("isFirst", true)
        CoreMmkvUtils.set("isFirst1", true)
        TitleBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_cooling))
        val lastCoolingTime = AppPrefs.getLong("start_cooling_time")
        val currentTime = Date().time

        // Cooled within the last 30 minutes: skip the scan and show the cooling animation only
        if (currentTime - lastCoolingTime < 30 * 60 * 1000) {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.VISIBLE
            // Type 1 does nothing per tick; when it finishes it opens CoolingFinishActivity with
            // extra type 0 and leaves the stored cooling time unchanged.
            startCountdown(3000, 1)
        } else {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.GONE
            // For example, a last cooling 40 minutes ago gives 2,400,000 ms, which is not below
            // 1,800,000 ms, so the full scan runs.
            scanInstalledApps()
        }

    }

    /**
     * Loads icons synchronously on the calling thread. It then sets the tip and progress text to
     * 20% and starts a type 3 timer, whose finish moves to the CPU phase.
     */
    private fun scanInstalledApps() {
        findViewById<TextView>(R.id.tv_scan_tip).text = "正在扫描中"
        findViewById<RecyclerView>(R.id.ry_app).adapter = appAdapter
        appAdapter.setNewInstance(appIcons)
        val packageManager: PackageManager = this.packageManager
        val packages: List<PackageInfo> = packageManager.getInstalledPackages(0)

        for (packageInfo in packages) {
            // Bit test on the application flags; any package with FLAG_SYSTEM set is skipped.
            val isSystemApp = packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
            if (!isSystemApp) {
                val icon = packageInfo.applicationInfo.loadIcon(packageManager)
                // The size check runs before the add, so the list stops at 24. The icon of the
                // 25th non-system package is loaded and then dropped.
                if (appIcons.size == 24) {
                    break
                }
                appIcons.add(icon)
                appAdapter.notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.tv_scan_tip).text = "正在清理运行程序"
        findViewById<ProgressTextView>(R.id.tV_scan_progress).text = "20%"
        startCountdown(2000, 3)
    }

    /**
     * Called from the type 3 timer's onFinish. It swaps the app grid for the CPU list and fills 14
     * items, with only the first already complete. It then runs a 7000 ms type 2 timer: 7000 / 500
     * gives 14 ticks, matching the 14 items. Each call appends another 14 items.
     */
    internal fun initCpuItems() {
        findViewById<TextView>(R.id.tv_scan_tip).text = "手机CPU硬件降温"
        findViewById<RecyclerView>(R.id.ry_app).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_phone_cpu).visibility = View.VISIBLE
        cpuItems.add(CpuItem("正在初始化手机内存控制程序", true))
        cpuItems.add(CpuItem("正在进行手机内存检测", false))
        cpuItems.add(CpuItem("The program began to work", false))
        cpuItems.add(CpuItem("phone menory performance test", false))
        cpuItems.add(CpuItem("Memory framents are finishing", false))
        cpuItems.add(CpuItem("Adjusting performance", false))
        cpuItems.add(CpuItem("Re acquisition memory data", false))
        cpuItems.add(CpuItem("正在初始化显示芯片散热程序", false))
        cpuItems.add(CpuItem("正在进行显示芯片检测", false))
        cpuItems.add(CpuItem("Display chip proofreading", false))
        cpuItems.add(CpuItem("Display chip performance test", false))
        cpuItems.add(CpuItem("Test are intelligent", false))
        cpuItems.add(CpuItem("The intelligent control", false))
        cpuItems.add(CpuItem("Re read the display chip data", false))
        findViewById<RecyclerView>(R.id.ry_phone_cpu).adapter = cpuAdapter
        cpuAdapter.setNewInstance(cpuItems)
        startCountdown(7000, 2)
    }

    /**
     * Gives CountdownTimer the lazily built adapter so it can refresh single rows.
     */
    internal fun getCpuAdapter() = cpuAdapter


    /**
     * Progress restarts at 30 for every countdown; only type 2 reads it.
     */
    private fun startCountdown(millis: Long, type: Int) {
        val progress = Ref.IntRef()
        progress.element = 30
        timer = CountdownTimer(millis, type, this, progress)
        timer?.start()

    }

    /**
     * Empty and without a super call, so the back key does not leave this screen.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown still running must not fire for this destroyed screen.
        timer?.cancel()
    }
}
