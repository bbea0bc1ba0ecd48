package com.app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

typealias _JdBaseDialog = BaseDialog

/**
 * Dialog with its own layout, width as a share of the screen, dimmed background and optional
 * enter/exit animators. Subclasses override the hooks under the names they use.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    open fun getLayoutId(): Int = layoutResId
    open val layoutResId: Int
        get() = 0

    open fun getWidthRatio(): Float = widthRatio()
    open fun widthRatio(): Float = 0.85f

    open fun getDimAmount(): Float = 0.5f

    open fun getEnterAnimator(): AnimatorSet? = getEnterAnimation()
    open fun getEnterAnimation(): AnimatorSet? = createEnterAnimator()
    open fun createEnterAnimator(): AnimatorSet? = enterAnimation()
    open fun enterAnimation(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = getExitAnimation()
    open fun getExitAnimation(): AnimatorSet? = createExitAnimator()
    open fun createExitAnimator(): AnimatorSet? = exitAnimation()
    open fun exitAnimation(): AnimatorSet? = null

    // Set-up hooks, called in this order once the layout is in place.
    open fun initViews() {}
    open fun initListeners() {}
    open fun setupViews() {}
    open fun onInitView() {}

    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(
                (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.setDimAmount(getDimAmount())
        }
        initViews()
        initListeners()
        setupViews()
        onInitView()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.let { anim ->
            window?.decorView?.let { anim.setTarget(it) }
            anim.start()
        }
    }

    override fun dismiss() {
        val anim = getExitAnimator()
        if (anim == null || exiting) {
            super.dismiss()
            return
        }
        exiting = true
        window?.decorView?.let { anim.setTarget(it) }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                exiting = false
                super@BaseDialog.dismiss()
            }
        })
        anim.start()
    }
}
