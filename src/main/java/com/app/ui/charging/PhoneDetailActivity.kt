/*
 * Fills a device-information screen with battery, charging, RAM, storage, display, camera, CPU and
 * network details. initData does almost all the work in one pass. Static values come from Build,
 * StatFs, /proc/meminfo, DisplayMetrics and system services, while battery and charging values
 * arrive later through two LiveData streams of BatteryViewModel. getNetworkState writes the
 * ipAddress and netmask fields as a side effect, so it must run before those fields are shown.
 * Camera megapixels need the CAMERA permission, and an isCameraRequest flag in AppPrefs stops the
 * explanatory dialog from appearing again once the user has declined.
 */
package com.app.ui.charging

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.androidx.utilcode.CoreMmkvUtils
import com.app.dialog.PermissionDialog
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.iitellt.stt.AppPrefs
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.common.utils.CommonUtils
import com.dalrevo.repository.BatteryViewModel
import com.batterystatus.model.BatteryInfo
import com.batterystatus.model.ChargeState

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat
import java.util.Collections

class PhoneDetailActivity : BaseActivity() {
    /**
     * Last percent drawn by updateBatteryInfo; -1 lies outside 0..100, so the first battery update
     * always passes the equality check and renders, and updateChargingState treats any value but
     * 100 as still charging.
     */
    private var batteryPercent = -1
    /**
     * Written by getNetworkState; stays empty when neither the WiFi branch nor the
     * connected-mobile branch runs, and the screen then shows 0.0.0.0.
     */
    private var ipAddress = ""
    /**
     * Only the WiFi branch of getNetworkState overwrites this from DHCP data, so on mobile data
     * the default remains.
     */
    private var netmask = "0.0.0.0"
    /**
     * Single-entry array, so the same value serves checkSelfPermission through index 0 and the
     * spread in requestEach.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA)

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_phone_detail
    }

    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        CoreMmkvUtils.set("isFirst", true)
        CoreMmkvUtils.set("isFirst1", true)
        TitleBarHelper.setup(this, findViewById(R.id.rl_com_title))

        val batteryViewModel =
            ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        CommonUtils.showBanner(this, findViewById(R.id.fl_a_contai))

        batteryViewModel.chargeState.observe(this) {
            updateChargingState(it)
        }
        batteryViewModel.batteryInfo.observe(this) {
            updateBatteryInfo(it)
            batteryViewModel.chargeState.value?.let { state -> updateChargingState(state) }
        }
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_model).text = Build.MODEL
        findViewById<TextView>(R.id.tv_system_version).text = "Android ${Build.VERSION.RELEASE}"
        // Bytes to GiB by dividing by 2^30: 53,687,091,200 free bytes give 50.0 and display
        // "50.0G"; the "#.0" pattern has no leading zero, so 0.5 shows as ".5".
        val availableGb = getAvailableStorage().toFloat() * 1.0f / 1073741824
        findViewById<TextView>(R.id.tv_av_Memory).text = DecimalFormat("#.0").format(availableGb) + "G"
        // Share of RAM in use: with 4,000,000,000 total and 1,000,000,000 available bytes, (3e9 *
        // 100) / 4e9 = 75 and the label reads "75.0%". Total comes from /proc/meminfo and
        // available from ActivityManager, two sources read at separate calls.
        val usedPercent =
            DecimalFormat("#.0").format(((getTotalMemory() - getAvailableMemory()) * 100.0f) / getTotalMemory())
        findViewById<TextView>(R.id.tv_used_Memory).text =
            "$usedPercent%"
        showScreenSize()
        // Three paths: permission already granted shows sizes at once, an earlier refusal shows
        // "--", and otherwise a dialog offers the system prompt.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            showCameraSize(true)
        } else {
            // The flag is set when the user cancels the dialog or denies the system prompt, so
            // later visits skip straight to "--".
            if (AppPrefs.getBoolean("isCameraRequest")) {
                showCameraSize(false)
            } else {
                val dialog = PermissionDialog(this)
                dialog.setListener(object : PermissionDialog.Callback {
                    override fun onSure() {
                        requestCameraPermission()
                    }

                    override fun onCancel() {
                        AppPrefs.put("isCameraRequest", true)
                        findViewById<TextView>(R.id.tv_camera_size).text = "--"
                    }

                })
                dialog.show()
            }

        }
        // Must run before the two lines below, because it fills ipAddress and netmask while
        // computing the label.
        findViewById<TextView>(R.id.tv_network_state).text = getNetworkState(this)
        findViewById<TextView>(R.id.tv_network_ip).text = ipAddress.ifEmpty { "0.0.0.0" }
        findViewById<TextView>(R.id.tv_network_mask).text = netmask.ifEmpty { "0.0.0.0" }
        findViewById<TextView>(R.id.tv_cpu).text = getCpuAbi()
        findViewById<TextView>(R.id.tv_cpu_count).text =
            Runtime.getRuntime().availableProcessors().toString()
        // Total RAM in decimal gigabytes (10^9), unlike the 2^30 used for storage: 3,800,000 kB
        // from meminfo becomes 3,891,200,000 bytes and "3.89G".
        findViewById<TextView>(R.id.tv_used_memory).text =
            DecimalFormat("#.00").format(getTotalMemory() * 1.0f / 1000000000) + "G"
        Log.e("123:", "${getTotalMemory()} == ${getAvailableStorage()}")
        findViewById<TextView>(R.id.tv_av_tot_memory).text =
            DecimalFormat("#.0").format(availableGb) + "G可用; " + DecimalFormat("#.0").format(getTotalStorage().toFloat() * 1.0f / 1024 / 1024 / 1024) + "G总共"
    }

    /**
     * Runs getprop, reads its first output line and maps it to one of four labels. x86 is tested
     * first, so x86_64 also yields "x86". A missing line throws inside the try and, like any exec
     * failure or unrecognised ABI, yields "armeabi".
     */
    private fun getCpuAbi(): String {
        try {
            // 使用系统属性来获取 ABI
            val process =
                Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val inputStream =
                BufferedReader(java.io.InputStreamReader(process.inputStream))
            val output = inputStream.use { it.readLine() }
            process.destroy()
            return if (output.contains("x86")) {
                "x86"
            } else if (output.contains("armeabi-v7a")) {
                "armeabi-v7a"
            } else if (output.contains("arm64-v8a")) {
                "arm64-v8a"
            } else {
                "armeabi"
            }
        } catch (e: Exception) {
            return "armeabi"
        }
    }

    /**
     * Returns a connection label and, as a side effect, stores the device IP (and on WiFi the
     * netmask) in the fields. WiFi is decided first; otherwise the label comes from the telephony
     * network type.
     */
    private fun getNetworkState(context: Context): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo

        if (activeNetwork != null && activeNetwork.isAvailable) {
            // 检查 WiFi
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // CONNECTING counts as well as CONNECTED, and this branch returns before any cellular
            // check, so a device with both links reports WiFi.
            if (wifiInfo != null && (wifiInfo.state == NetworkInfo.State.CONNECTED || wifiInfo.state == NetworkInfo.State.CONNECTING)) {
                val wifiManager =
                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val connectionInfo = wifiManager.connectionInfo
                val ipAddress =
                    connectionInfo.ipAddress // This is a 32-bit integer representation of the IP address
                this.ipAddress = intToIp(ipAddress)
                val dhcpInfo = wifiManager.dhcpInfo
                netmask = intToIp(dhcpInfo.netmask)
                return "WiFi"
            }

            // 检查移动网络
            val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            // Only the IP is refreshed here; the label still comes from the telephony network type
            // below, even when the active network is neither WiFi nor mobile.
            if (mobileInfo != null && mobileInfo.isConnected) {
                ipAddress = getLocalIpAddress()
            }
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val networkType = telephonyManager.networkType
            // Any type not listed, such as NETWORK_TYPE_UNKNOWN, maps to the same label as having
            // no network at all.
            return when (networkType) {
                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                // 19: LTE carrier aggregation
                TelephonyManager.NETWORK_TYPE_LTE, 19 -> "4G"
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
                else -> "无网络"
            }
        } else {
            return "无网络"
        }
    }


    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, from whichever
     * interface comes first; IPv6 addresses are skipped, and a SocketException or no match gives
     * an empty string.
     */
    private fun getLocalIpAddress(): String {
        try {
            val interfaces =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs =
                    Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress && addr is Inet4Address) {
                        return addr.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
        }
        return ""
    }

    /**
     * Reads the int low byte first, as WifiManager packs it: 0x0101A8C0 gives 192.168.1.1.
     */
    private fun intToIp(ipAddress: Int): String {
        return "${ipAddress and 0xFF}.${(ipAddress shr 8) and 0xFF}.${(ipAddress shr 16) and 0xFF}.${(ipAddress shr 24) and 0xFF}"
    }

    private fun showCameraSize(isPermission: Boolean) {
        if (isPermission) {
            val numberOfCameras: Int = Camera.getNumberOfCameras()
            var main = 0
            var front = 0
            // If several cameras face the same way, the last one enumerated overwrites earlier
            // values; cameras with any other facing are ignored.
            for (i in 0 until numberOfCameras) {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(i, cameraInfo)

                // 判断是前摄还是后摄
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    main = getCameraMegapixels(i)
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    front = getCameraMegapixels(i)
                }

            }
            // Both a back and a front value are needed, so a device with only one camera shows
            // "--".
            if (main == 0 || front == 0) {
                findViewById<TextView>(R.id.tv_camera_size).text = "--"
            } else {
                // Values are in units of 10,000 pixels, so dividing by 100 gives whole megapixels:
                // 1200 and 800 become "12MP+8MP".
                findViewById<TextView>(R.id.tv_camera_size).text = "${(main / 100)}MP+${(front / 100)}MP"
            }
        } else {
            findViewById<TextView>(R.id.tv_camera_size).text = "--"
        }
    }

    /**
     * Opens the camera and multiplies the largest supported picture height by the largest
     * supported width, each taken separately across the list, then returns the product in units of
     * 10,000 pixels: 4000x3000 gives 12,000,000 / 10,000 = 1200. With no size list the result is
     * 0.
     */
    fun getCameraMegapixels(cameraId: Int): Int {
        val camera: Camera = Camera.open(cameraId)
        var megapixels = 0
        val parameters = camera.parameters
        parameters["camera-id"] = 1

        val supportedSizes: MutableList<Camera.Size?>? =
            parameters.supportedPictureSizes
        // 获取支持的分辨率

        if (supportedSizes != null) {
            val heights = IntArray(supportedSizes.size)
            val widths = IntArray(supportedSizes.size)
            for (i in 0 until supportedSizes.size) {
                val size = supportedSizes[i] as Camera.Size
                heights[i] = size.height
                widths[i] = size.width
            }
            val pixels = getMaxValue(heights) * getMaxValue(widths)
            // 计算像素数
            camera.release() // 释放相机资源
            megapixels = pixels / 10000 // 以万像素为单位
        }
        return megapixels
    }

    // 取数组中的最大值，空数组返回 0
    private fun getMaxValue(values: IntArray): Int {
        var max = 0
        for (i in values.indices) {
            // Seeding from the first element instead of a fixed minimum keeps the result correct
            // for any int values.
            if (i == 0) {
                max = values[i]
            } else if (values[i] > max) {
                max = values[i]
            }
        }
        return max
    }

    private fun updateChargingState(state: ChargeState) {
        if (state.isConnected) {
            // This reads the percent stored by updateBatteryInfo; the battery observer calls this
            // again after each battery update. Until a battery update with 100 arrives, a connected
            // charger shows "充电中".
            if (batteryPercent == 100) {
                findViewById<TextView>(R.id.tv_charging_state).text = "已充满"
            } else {
                findViewById<TextView>(R.id.tv_charging_state).text = "充电中"
            }
        } else {
            // Disconnected wins regardless of percent, so a full battery off the charger still
            // shows discharging.
            findViewById<TextView>(R.id.tv_charging_state).text = "放电中"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateBatteryInfo(info: BatteryInfo) {
        // Returns early when the percent is unchanged, so voltage, temperature and technology
        // refresh only when the percent moves.
        if (batteryPercent == info.percent) {
            return
        } else {
            batteryPercent = info.percent
            findViewById<TextView>(R.id.tv_voltage).text = info.batteryVoltage
            findViewById<TextView>(R.id.tv_temp).text = "${info.batteryTem}°C"
            findViewById<TextView>(R.id.tv_percent).text = "$batteryPercent%"
            findViewById<TextView>(R.id.tv_technology).text = info.technology
        }
    }

    private fun showScreenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val disPointMetrics = Point()
        windowManager.defaultDisplay.getSize(disPointMetrics)
        // Pixels divided by dots per inch give inches: 1080 / 400 = 2.7 and 2340 / 400 = 5.85, a
        // diagonal of about 6.44 shown as "6.4IN".
        val widthInches = (disPointMetrics.x / displayMetrics.xdpi).toDouble()
        val heightInches = (disPointMetrics.y / displayMetrics.ydpi).toDouble()
        val diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches)
        findViewById<TextView>(R.id.tv_size).text =
            "${DecimalFormat("#.0").format(diagonalInches)}IN"
        // Height is listed first, so a 1080x2340 portrait screen reads "2340*1080".
        findViewById<TextView>(R.id.tv_wh).text =
            "${disPointMetrics.y}*${disPointMetrics.x}"
    }

    private fun requestCameraPermission() {
        // requestEach emits one Permission per requested name, so with the single entry the
        // callback runs once per request.
        RxPermissions(this).requestEach(*permissions).subscribe { permission ->
            onCameraPermissionResult(permission)
        }
    }

    private fun onCameraPermissionResult(permission: Permission) {
        if (permission.granted) {
            showCameraSize(true)
        } else {
            // 用户拒绝了权限
            AppPrefs.put("isCameraRequest", true)
        }
    }

    // 获取可用内存
    private fun getAvailableMemory(): Long {
        // System-wide available RAM in bytes, as reported by ActivityManager.MemoryInfo.
        val activityManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    // 获取总内存
    private fun getTotalMemory(): Long {
        var result: Long = 0
        val statFile = "/proc/meminfo"
        try {
            // The first line of /proc/meminfo is normally "MemTotal: 3800000 kB", which splits on
            // whitespace into MemTotal:, 3800000 and kB; field 1 is kilobytes, hence the
            // multiplication by 1024. An IOException leaves the result at 0.
            val reader = BufferedReader(FileReader(statFile), 8192)
            val memoryLine = reader.readLine()
            val pieces = memoryLine.split("\\s+".toRegex()).toTypedArray()
            if (pieces.size > 1) {
                result = pieces[1].toLong() * 1024
            }
            reader.close()
        } catch (e: IOException) {
        }
        return result
    }

    /**
     * Free bytes on the data partition that apps can use; both factors are widened to Long before
     * multiplying so the product cannot overflow Int.
     */
    fun getAvailableStorage(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        return availableBlocks * blockSize
    }

    /**
     * Same computation with the total block count, giving the size of the data partition in bytes.
     */
    fun getTotalStorage(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        return totalBlocks * blockSize
    }
}
