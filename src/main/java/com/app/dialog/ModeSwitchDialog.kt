/*
 * Shows a confirmation dialog for one of three power modes, chosen by the constructor's mode
 * value. initViews sets the title, image_1's drawable level and the selected state of image_2
 * through image_6 for that mode. Confirming passes the same mode to the listener and then
 * dismisses the dialog, while the close icon only dismisses it. Both animators are null and the
 * dim amount is 0.8.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.setSafeClickListener
import com.js.battery.qygj.R

/**
 * 模式切换弹窗组件
 * 根据不同模式显示不同弹窗
 */
class ModeSwitchDialog(
    private val mContext: Context,
    private val mode: Int // 2:智能省电 3:超长待机 4:睡眠模式
) : BaseDialog(mContext) {

    /**
     * Stays null until it is assigned directly or through setOnModeSelectListener; while it is
     * null, confirming only dismisses the dialog.
     */
    var listener: OnModeSelectListener? = null

    fun setOnModeSelectListener(listener: OnModeSelectListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_dialog_mode_switch
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setSafeClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setSafeClickListener {
            // Reports the unchanged constructor mode, and does so before dismiss runs.
            listener?.onModeSelected(mode)
            dismiss()
        }

        // A mode other than 2, 3 or 4 matches no branch, so the title and images keep what the
        // layout defines.
        when (mode) {
            2 -> {
                // 智能省电
                findViewById<TextView>(R.id.tv_title).text = "智能省电模式"
                // Modes 2 and 3 set image_1 to level 4, and mode 4 sets it to level 0.
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                // Mode 2 is the only branch that selects an image; modes 3 and 4 leave all of
                // image_2 through image_6 unselected.
                findViewById<ImageView>(R.id.image_2).isSelected = true
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }

            3 -> {
                // 超长待机
                findViewById<TextView>(R.id.tv_title).text = "超长待机模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }

            4 -> {
                // 睡眠模式
                findViewById<TextView>(R.id.tv_title).text = "睡眠模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(0)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
        }
    }


    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null
    
    override fun getDimAmount(): Float = 0.8f

    /**
     * The caller implements this and receives the mode passed to the constructor.
     */
    interface OnModeSelectListener {
        fun onModeSelected(mode: Int)
    }
}
