/*
 * Runs a timed three-step check screen: tapping the start button, after a login check, resets
 * three progress rows and starts a one-second timer that marks the rows done in turn. The button's
 * label serves as the run state, so taps during a run only show a toast. The timer subscription is
 * kept in a field and disposed when the view is destroyed.
 */
package com.app.ui.charging

import android.view.View
import com.talmevex.asjahjeiuti.basegegh.BaseFragment
import com.common.utils.CommonUtils
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.cl_fragment_safe_speed.*
import java.util.concurrent.TimeUnit

class SafeSpeedFragment : BaseFragment() {

    override fun initData() {

        MobclickAgent.onEvent(requireActivity(),"aqtest")

        TitleBarHelper.setup(requireActivity(), rl_main_top)

        ClickBinder.bind(tv_start, object : ClickBinder.ClickCallback {
            override fun onClick() {
                requireActivity().let {
                    CommonUtils.checkLogin(it) {
                        // Only the idle labels start a run; resetProgress sets the label to its
                        // busy text, so a second tap mid-run cannot start an overlapping timer.
                        if (tv_start.text.toString() == "开始检测" || tv_start.text.toString() == "再次检测") {
                            resetProgress()
                        } else {
                            ToastUtils.show("正在检测中...")
                        }
                    }
                }
            }
        })

        requireActivity().let {
            CommonUtils.showBanner(it, fl_container)
        }

    }

    override fun initView() {

    }

    /**
     * Puts all three rows back to pending with spinners shown, then starts the timer that
     * completes them.
     */
    private fun resetProgress() {
        tv_start.text = "检测中"

        tv_progress_name_1.text = "待检查"
        tv_progress_name_2.text = "待检查"
        tv_progress_name_3.text = "待检查"

        iv_progress_complate_1.visibility = View.GONE
        iv_progress_complate_2.visibility = View.GONE
        iv_progress_complate_3.visibility = View.GONE

        progressbar_1.visibility = View.VISIBLE
        progressbar_2.visibility = View.VISIBLE
        progressbar_3.visibility = View.VISIBLE


        // 每秒计数 0~6：第2秒完成第一项，第4秒完成第二项，结束时完成第三项
        timerDisposable = Observable.intervalRange(0L, 7L, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { tick ->
                when(tick) {
                    // With zero initial delay, tick n arrives about n seconds after the tap, so
                    // row one finishes at about 2 s and row two at about 4 s.
                    2L -> {
                        tv_progress_name_1.text = "安全"
                        iv_progress_complate_1.visibility = View.VISIBLE
                        progressbar_1.visibility = View.GONE
                    }
                    4L -> {
                        tv_progress_name_2.text = "安全"
                        iv_progress_complate_2.visibility = View.VISIBLE
                        progressbar_2.visibility = View.GONE
                    }
                }
            }
            .doOnComplete {
                // Runs the login check again with an empty callback, so nothing follows from its
                // result here.
                requireActivity().let {
                    CommonUtils.checkLogin(it) {
                    }
                }
                // Restoring an idle label is what lets the guard in the click handler accept the
                // next tap.
                tv_start.text = "再次检测"

                tv_progress_name_3.text = "安全"
                iv_progress_complate_3.visibility = View.VISIBLE
                progressbar_3.visibility = View.GONE
            }
            .subscribe()
    }

    /**
     * Holds only the latest run's subscription, which each new run replaces.
     */
    private var timerDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.cl_fragment_safe_speed
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any remaining ticks from updating this fragment's views; a new view starts idle.
        timerDisposable?.dispose()
    }
}
