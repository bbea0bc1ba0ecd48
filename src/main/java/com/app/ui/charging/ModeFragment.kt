/*
 * Lets the user pick one of four power modes and applies the choice by writing system brightness
 * and auto-rotation settings and storing related flags in AppPrefs. Each tap goes through
 * checkWriteSettings, which runs the action at once or sends the user to the system write-settings
 * screen, and then through CommonUtils.checkLogin. Mode 1 opens OptimizeFinishActivity and is
 * applied only when that activity returns with request code 1002. Modes 2 to 4 go through
 * ModeSwitchDialog. The stored "mode_type" decides which mode image shows as selected, and a
 * banner in fl_a_container is reloaded at start and after results 999 or 1002.
 */
package com.app.ui.charging

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import com.app.dialog.ModeSwitchDialog
import com.app.dialog.SimplePermissionDialog
import com.zennevik.gdsjk.MainApplication
import com.talmevex.asjahjeiuti.basegegh.BaseFragment
import com.common.utils.CommonUtils
import com.iitellt.stt.AppPrefs
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import kotlinx.android.synthetic.main.zh_fragment_mode.*

class ModeFragment : BaseFragment() {

    private val permissions = arrayOf(
        Manifest.permission.WRITE_SETTINGS,
    )

    // Holds the action from the latest checkWriteSettings call so onActivityResult can run it
    // after the user returns from the settings screen with code 999. Each new call replaces it,
    // and it is not cleared after it runs.
    private var pendingCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.zh_fragment_mode

    override fun initView() {

        // Each of the four rows passes its fixed mode number, 1 to 4, to requestMode.
        ClickBinder.bind(ll_mode1, object : ClickBinder.ClickCallback {
            override fun onClick() {
                requestMode(1)
            }
        })

        ClickBinder.bind(ll_mode2, object : ClickBinder.ClickCallback {
            override fun onClick() {
                requestMode(2)
            }
        })

        ClickBinder.bind(ll_mode3, object : ClickBinder.ClickCallback {
            override fun onClick() {
                requestMode(3)
            }
        })

        ClickBinder.bind(ll_mode4, object : ClickBinder.ClickCallback {
            override fun onClick() {
                requestMode(4)
            }
        })

        // Runs on first display; if the stored "mode_type" is not 1 to 4, no mode image is
        // selected.
        updateModeSelection()

        loadContainer()
    }

    override fun initData() {
    }

    // Called from initView and again from onActivityResult after request codes 999 and 1002, so
    // the banner is reloaded when the user comes back.
    fun loadContainer() {
        CommonUtils.showBanner(requireActivity(), fl_a_container)
    }

    // Runs the callback once the app may write system settings, asking the user first if needed
    private fun checkWriteSettings(callback: (() -> Unit)?) {
        this.pendingCallback = callback

        // When permission is already granted, the callback runs synchronously and no dialog or
        // screen is shown.
        val canWrite = Settings.System.canWrite(MainApplication.appHolder.appContext)

        if (canWrite) {
            callback?.invoke()
        } else {
            SimplePermissionDialog(requireActivity()).apply {
                setListener(object : SimplePermissionDialog.Callback {
                    override fun onSure() {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${requireActivity().packageName}"))
                        // Request code 999 links the return from the system screen to the
                        // permission re-check in onActivityResult. Cancelling the dialog does
                        // nothing, and the stored pendingCallback stays unused.
                        startActivityForResult(intent, 999)
                    }

                    override fun onCancel() {
                    }

                })
            }.show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The banner reload happens before the dispatch below. Code 1001 from the location screen
        // neither reloads the banner nor matches a branch.
        if (requestCode == 999 || requestCode == 1002) loadContainer()
        when (requestCode) {
            999 -> {
                // resultCode is ignored here; permission is read again from Settings, so
                // pendingCallback runs only if the user actually granted it.
                val canWrite = Settings.System.canWrite(MainApplication.appHolder.appContext)

                if (canWrite) {
                    pendingCallback?.invoke()
                } else {
                    ToastUtils.show("此功能需要开启权限才可使用")
                }
            }
            // Mode 1 is applied for any resultCode returned by OptimizeFinishActivity, including
            // when the user backs out.
            1002 -> applyModeSettings(1)
        }
    }



    private fun requestMode(mode: Int) {
        when (mode) {
            1 -> {
                checkWriteSettings {
                    CommonUtils.checkLogin(requireActivity()) {
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                OptimizeFinishActivity::class.java
                            ), 1002
                        );
                    }
                }
            }

            // The dialog starts from the tapped mode, but the mode it reports through
            // onModeSelected is the one applied, so tapping row 3 can end up storing mode 2.
            2, 3, 4 -> {
                checkWriteSettings {
                    CommonUtils.checkLogin(requireActivity()) {
                        ModeSwitchDialog(requireActivity(), mode).apply {
                            setOnModeSelectListener(object : ModeSwitchDialog.OnModeSelectListener {
                                override fun onModeSelected(newMode: Int) {
                                    applyModeSettings(newMode)
                                }
                            })
                        }.show()
                    }
                }
            }
        }
    }


    // "mode_type" is stored first, so the selection refresh at the end reflects it even for mode
    // 1, which has no branch below and changes no system setting.
    private fun applyModeSettings(mode: Int) {

        AppPrefs.put("mode_type", mode)

        when (mode) {
            2 -> {
                // Modes 2 and 3 write the same values here, automatic brightness with light_level
                // 4. They differ only in "shock", which is true for mode 2 and false for mode 3.
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                AppPrefs.put("light_level", 4)
                AppPrefs.put("shock", true)
                AppPrefs.put("synchro", false)
                AppPrefs.put("bluetooth", false)

                // Turns off auto-rotation for the whole device, and "screen_rotation" records the
                // same state in AppPrefs.
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0
                )
                AppPrefs.put("screen_rotation", false)

                val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // If GPS is on, the system location settings screen is opened with code 1001 for
                // the user to act there. If GPS is off, nothing opens.
                val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gpsEnabled) {
                    var intent = Intent();
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }

            }
            3 -> {
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                AppPrefs.put("light_level", 4)
                AppPrefs.put("shock", false)
                AppPrefs.put("synchro", false)
                AppPrefs.put("bluetooth", false)

                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0
                )
                AppPrefs.put("screen_rotation", false)

                val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gpsEnabled) {
                    var intent = Intent();
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }

            }
            4 -> {
                // Mode 4 switches brightness to manual with a fixed value of 63 and stores
                // light_level 0, unlike the automatic brightness of modes 2 and 3.
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, 63
                )
                AppPrefs.put("light_level", 0)
                AppPrefs.put("shock", false)
                AppPrefs.put("synchro", false)
                AppPrefs.put("bluetooth", false)

                Settings.System.putInt(
                    requireActivity().contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0
                )
                AppPrefs.put("screen_rotation", false)

                val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gpsEnabled) {
                    var intent = Intent();
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            }
        }

        // Refreshes the mode images right after storing, without waiting for the fragment to be
        // shown again.
        updateModeSelection()
    }


    // At most one image is selected, since "mode_type" is read for each comparison and can equal
    // only one of 1 to 4.
    private fun updateModeSelection() {
        image_mode1.isSelected = AppPrefs.get("mode_type") == 1
        image_mode2.isSelected = AppPrefs.get("mode_type") == 2
        image_mode3.isSelected = AppPrefs.get("mode_type") == 3
        image_mode4.isSelected = AppPrefs.get("mode_type") == 4
    }

    // Refreshes the selection when the fragment becomes visible again through a hide or show
    // transaction, which does not call initView again.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateModeSelection()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
