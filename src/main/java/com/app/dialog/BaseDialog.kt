/*
 * onCreate() applies the hooks in a fixed order: no title, layout, transparent window background,
 * width as a screen share with wrapped height, dim, then initViews(). onStart() plays the enter
 * animator and dismiss() the exit animator, both on the window's decor view.
 */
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

/**
 * Dialog with its own layout, width as a share of the screen, dimmed background and optional
 * enter/exit animators. Subclasses override the hooks.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    open fun getLayoutId(): Int = 0

    open fun getWidthRatio(): Float = 0.85f

    open fun getDimAmount(): Float = 0.5f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    // Set-up hook, called once the layout is in place.
    open fun initViews() {}

    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView(), as the platform rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // For example 1080 px wide × 0.85 gives 918 px; the height follows the content.
            it.setLayout(
                (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.setDimAmount(getDimAmount())
        }
        initViews()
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
        // Without an exit animator, or on a repeat call while the exit animation runs, the dialog
        // closes at once.
        if (anim == null || exiting) {
            super.dismiss()
            return
        }
        // Cleared again at the animation's end, so the next dismissal animates too.
        exiting = true
        window?.decorView?.let { anim.setTarget(it) }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                exiting = false
                // Goes straight to Dialog.dismiss(), since this override would start the animation
                // again.
                super@BaseDialog.dismiss()
            }
        })
        anim.start()
    }
}
