/*
 * Robolectric tests of the battery screens. Each test opens screens with open(), sets charger,
 * battery and grant state through the Device helpers, then checks view texts, AppPrefs values,
 * system settings and which activities start next. Flows that cross screens are followed by
 * passing the intent one screen started into the next open().
 */
package com.app.ui.charging

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.PermissionDialog
import com.app.dialog.SimplePermissionDialog
import com.app.ui.charging.Device.awayWhile
import com.app.ui.charging.Device.battery
import com.app.ui.charging.Device.idleFor
import com.app.ui.charging.Device.tap
import com.app.ui.charging.Device.text
import com.core.helper.ChargeRecords
import com.iitellt.stt.AppPrefs
import com.js.battery.qygj.R
import com.talmevex.asjahjeiuti.MainActivity
import com.valnolor.adapter.ChargeHistoryAdapter
import com.widget.view.BatteryProgressBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.util.Calendar

/** The battery screens reached from the home tab. */
class BatteryScreensTest : AppTest() {
    private val ac = BatteryManager.BATTERY_PLUGGED_AC

    /**
     * setup() runs create, start, postCreate, resume and visible, so onResume work has already
     * happened before any assertion.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: android.content.Intent? = null): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        Device.idle()
        return activity
    }

    /**
     * Drains the shadow's queue of started intents until it is empty, so each call consumes what
     * it returns. A second call sees only launches made since the first.
     */
    private fun started(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * getInt without a default throws SettingNotFoundException if the setting was never written,
     * so a skipped write fails the test.
     */
    private fun setting(name: String) = Settings.System.getInt(Device.app.contentResolver, name)

    /**
     * With the write-settings grant missing, confirming the dialog must open the system grant
     * screen for this package. An OK result, with the grant now on, must then start
     * OptimizeBatteryActivity and finish the warning screen. The optimize steps are followed from
     * there through to the health screen.
     */
    @Test
    fun lifeWarningAsksForTheGrantThenOptimizesAndShowsHealth() {
        Device.canWrite(false)
        battery(80, ac)
        val warn = open(BatteryLifeWarnActivity::class.java)
        warn.window.decorView.tap(R.id.tv_jiance)
        val dialog = ShadowDialog.getLatestDialog() as SimplePermissionDialog
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // receiveResult below passes this same intent back, so the shadow can match it to the
        // recorded request code.
        val ask = shadowOf(warn).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.intent.action)
        assertEquals("package:${warn.packageName}", ask.intent.dataString)
        Device.canWrite(true)
        shadowOf(warn).receiveResult(ask.intent, Activity.RESULT_OK, null)
        val next = shadowOf(warn).nextStartedActivity
        assertEquals(OptimizeBatteryActivity::class.java.name, next.component!!.className)
        assertTrue(warn.isFinishing)

        // The optimize screen is opened with the exact intent the warning screen started, extras
        // included.
        val optimize = open(OptimizeBatteryActivity::class.java, next)
        val v = optimize.window.decorView
        assertEquals("调节息屏时间中…", v.text(R.id.tv_content))
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT))
        // Each idleFor(800) is expected to complete exactly one step, so the texts and settings
        // are checked in step order.
        idleFor(800)
        assertEquals("调节亮度模式中…", v.text(R.id.tv_content))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(63, setting(Settings.System.SCREEN_BRIGHTNESS))
        idleFor(800)
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION))
        // These three steps are checked by their status text only.
        for (step in listOf("关闭自动同步中…", "关闭触控震动中…", "关闭蓝牙中…")) {
            idleFor(800)
            assertEquals(step, v.text(R.id.tv_content))
        }
        assertEquals(false, AppPrefs.get("bluetooth"))
        assertEquals(false, AppPrefs.get("synchro"))
        // The health screen must not start until one more 800 ms has passed after the last step.
        // started() drains the queue, so the next call sees only newer launches.
        assertFalse(started(optimize).contains(BatteryHealthActivity::class.java.name))
        idleFor(800)
        assertTrue(started(optimize).contains(BatteryHealthActivity::class.java.name))
        assertTrue(optimize.isFinishing)
    }

    /**
     * A cancelled system screen only toasts and starts nothing. Pressing cancel in the dialog
     * stores isRefuse, after which a tap shows no dialog, only a different toast. The warning
     * screen stays open throughout.
     */
    @Test
    fun aRefusalIsRememberedAndADeniedReturnOnlyToasts() {
        Device.canWrite(false)
        val warn = open(BatteryLifeWarnActivity::class.java)
        val v = warn.window.decorView
        v.tap(R.id.tv_jiance)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        val ask = shadowOf(warn).nextStartedActivityForResult
        shadowOf(warn).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())
        assertFalse(started(warn).contains(OptimizeBatteryActivity::class.java.name))

        v.tap(R.id.tv_jiance)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(AppPrefs.getBoolean("isRefuse"))
        // Comparing the count of shown dialogs before and after the third tap proves that the tap
        // opened no new dialog.
        val shown = ShadowDialog.getShownDialogs().size
        v.tap(R.id.tv_jiance)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
        assertFalse(warn.isFinishing)
    }

    /**
     * The charging count comes from AppPrefs, the current from BatteryManager and the other values
     * from battery(). A later battery() call without the ac argument must switch the already open
     * screen to discharging.
     */
    @Test
    fun healthScreenShowsTheBatteryDetails() {
        AppPrefs.put("open_power_charging_count", 3)
        shadowOf(Device.app.getSystemService(BatteryManager::class.java))
            .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -850000)
        battery(80, ac)
        val v = open(BatteryHealthActivity::class.java).window.decorView
        assertEquals("优秀", v.text(R.id.tv_health))
        assertEquals("3次", v.text(R.id.tv_charging_count))
        assertEquals("4.2V", v.text(R.id.tv_voltage))
        assertEquals("30.5°C", v.text(R.id.tv_temp))
        assertEquals("850mA", v.text(R.id.tv_electricity))
        assertEquals("正在充电：80%", v.text(R.id.tv_percent))
        assertEquals("充电中", v.text(R.id.tv_charging_way))

        battery(79, health = BatteryManager.BATTERY_HEALTH_OVERHEAT)
        assertEquals("较差", v.text(R.id.tv_healthy_state))
        assertEquals("正在放电：79%", v.text(R.id.tv_percent))
        assertEquals("放电中", v.text(R.id.tv_charging_way))
    }

    /**
     * The tall-screen qualifier lets the whole month lay out. This matters because
     * findViewHolderForAdapterPosition returns null for cells that are not laid out, and the loop
     * dereferences the result with !!. Last month's record must count nowhere; only today is
     * marked and counted.
     */
    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    fun historyCalendarMarksThisMonthsChargeDays() {
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        ChargeRecords.save(lastMonth.timeInMillis, 40)
        battery(70, ac)
        val main = open(MainActivity::class.java)
        main.window.decorView.tap(R.id.rl_dcycjc)
        val v = open(ChargingHistoryActivity::class.java, shadowOf(main).nextStartedActivity).window.decorView

        val cal = Calendar.getInstance()
        val today = cal.get(Calendar.DAY_OF_MONTH)
        assertEquals("${cal.get(Calendar.MONTH) + 1}月健康充电1天", v.text(R.id.tv_month))
        assertEquals("70%", v.text(R.id.tv_percent))
        assertEquals(70, v.findViewById<BatteryProgressBar>(R.id.battery3).progress)
        // Both estimates in this file fit ten minutes per missing percent: 30 missing gives 5
        // hours 0 minutes, and 60 missing gives 10 hours.
        assertEquals("预计需要5小时0分钟充满", v.text(R.id.tv_time))

        val recycler = v.findViewById<RecyclerView>(R.id.recycle_view)
        val adapter = recycler.adapter as ChargeHistoryAdapter
        val days = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        // today and days are read before the calendar is moved to the 1st.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        // DAY_OF_WEEK counts Sunday as 1, so a month that starts on a Wednesday gets three -1
        // blanks before day 1.
        val blanks = cal.get(Calendar.DAY_OF_WEEK) - 1
        assertEquals(List(blanks) { -1 } + (1..days).toList(), adapter.data)
        for (day in 1..days) {
            val cell = recycler.findViewHolderForAdapterPosition(blanks + day - 1)!!.itemView
            assertEquals("$day", cell.text(R.id.tv_day))
            val mark = cell.findViewById<ImageView>(R.id.iv_is_charging).visibility
            // The day label is the failure message, so a failure names the wrong cell.
            assertEquals("day $day", if (day == today) View.VISIBLE else View.INVISIBLE, mark)
        }
    }

    @Test
    fun historyEstimateAfterARecreateUsesTheKnownPercent() {
        battery(70, ac)
        val screen = Robolectric.buildActivity(ChargingHistoryActivity::class.java).setup()
        Device.idle()
        // recreate() replaces the instance as a configuration change would, and get() then returns
        // the new instance.
        screen.recreate()
        Device.idle()
        assertEquals("预计需要5小时0分钟充满", screen.get().window.decorView.text(R.id.tv_time))
    }

    /** Opens [cls] on the charger at [before]%, and comes back to it after the battery reached [after]%. */
    private fun backAfterAChange(cls: Class<out Activity>, before: Int, after: Int): View {
        // The percent changes only inside awayWhile, so the returned screen must pick up the new
        // value by itself.
        battery(before, ac)
        val screen = Robolectric.buildActivity(cls).setup()
        Device.idle()
        screen.awayWhile { battery(after, ac) }
        return screen.get().window.decorView
    }

    /**
     * Dropping from 70 to 40 doubles the estimate to 10 hours. The health screen follows 80 to 60,
     * and reaching 100 switches the detail screen's state to its full text.
     */
    @Test
    fun chargeTextsFollowAPercentThatChangedWhileAway() {
        assertEquals("预计需要10小时0分钟充满", backAfterAChange(ChargingHistoryActivity::class.java, 70, 40).text(R.id.tv_time))
        assertEquals("正在充电：60%", backAfterAChange(BatteryHealthActivity::class.java, 80, 60).text(R.id.tv_percent))
        assertEquals("已充满", backAfterAChange(PhoneDetailActivity::class.java, 90, 100).text(R.id.tv_charging_state))
    }

    /**
     * One holder is bound first to today's charge day and then to a -1 blank. The rebind must
     * clear both the day text and the mark rather than keep them from the first bind.
     */
    @Test
    fun aBlankHistoryCellReusedFromAChargeDayShowsNothing() {
        ChargeRecords.save(System.currentTimeMillis(), 70)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val recycler = RecyclerView(Device.app).apply { layoutManager = LinearLayoutManager(Device.app) }
        val adapter = ChargeHistoryAdapter()
        recycler.adapter = adapter
        adapter.setList(listOf(today, -1))
        val holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.getView<ImageView>(R.id.iv_is_charging).visibility)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("", holder.itemView.text(R.id.tv_day))
        assertEquals(View.INVISIBLE, holder.getView<ImageView>(R.id.iv_is_charging).visibility)
    }

    /**
     * Device facts show as soon as the screen opens. The camera size needs the CAMERA grant, which
     * is requested only after the dialog is confirmed.
     */
    @Test
    fun phoneDetailShowsTheDeviceAndTheCameraAfterThePermission() {
        // A back camera and a front camera give the size text its two MP parts.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        battery(100, ac)
        val detail = open(PhoneDetailActivity::class.java)
        val v = detail.window.decorView
        assertEquals(Build.MODEL, v.text(R.id.tv_model))
        assertEquals("Android ${Build.VERSION.RELEASE}", v.text(R.id.tv_system_version))
        assertEquals("已充满", v.text(R.id.tv_charging_state))
        assertEquals("100%", v.text(R.id.tv_percent))
        assertEquals("Li-ion", v.text(R.id.tv_technology))
        assertEquals("${Runtime.getRuntime().availableProcessors()}", v.text(R.id.tv_cpu_count))

        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        Device.idle()
        val request = shadowOf(detail).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // Robolectric records the permission request without answering it. So the test grants on
        // the app and then calls onRequestPermissionsResult itself with the recorded code.
        shadowOf(Device.app).grantPermissions(Manifest.permission.CAMERA)
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        Device.idle()
        // Only the NMP+NMP form is checked, since the values depend on the shadow cameras. The
        // actual text is the failure message.
        assertTrue(v.text(R.id.tv_camera_size), Regex("\\d+MP\\+\\d+MP").matches(v.text(R.id.tv_camera_size)))
    }

    /**
     * The cancel is remembered: a second instance shows no new dialog and still shows "--" as the
     * size.
     */
    @Test
    fun aRefusedCameraIsNotAskedAgain() {
        val first = open(PhoneDetailActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals("--", first.window.decorView.text(R.id.tv_camera_size))
        val shown = ShadowDialog.getShownDialogs().size
        val again = open(PhoneDetailActivity::class.java)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals("--", again.window.decorView.text(R.id.tv_camera_size))
    }

    /**
     * A fresh result screen is opened for each link, because each tap must finish the screen it
     * was made on.
     */
    @Test
    fun optimizeResultLinksOpenHistoryAndDetail() {
        for ((link, target) in listOf(R.id.tv_history to ChargingHistoryActivity::class.java, R.id.tv_detail to PhoneDetailActivity::class.java)) {
            val result = open(OptimizeFinishActivity::class.java)
            result.window.decorView.tap(link)
            assertEquals(target.name, shadowOf(result).nextStartedActivity.component!!.className)
            assertTrue(result.isFinishing)
        }
    }
}
