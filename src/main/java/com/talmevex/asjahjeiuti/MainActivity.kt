/*
 * Hosts four tab screens in one container, switching between them by hiding every known tab
 * fragment and then showing or adding the chosen one in a single transaction. Each tab fragment is
 * created the first time its tab is clicked, or picked up from the fragments restored after a
 * restart, and is kept in a nullable field so that later clicks only show it. Each click handler
 * clears all four tab indicators, marks its own, and uses the container's selected flag to ignore
 * taps on the current tab. The home tab is selected during initData, and the back key finishes the
 * activity only on a second press within two seconds.
 */
package com.talmevex.asjahjeiuti

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.billing.account.chart.BillChartFragment
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.app.ui.charging.HomeFragment
import com.talmevex.asjahjeiuti.netspeed.NetSpeedFragment
import com.talmevex.asjahjeiuti.ppepetyy.PetListFragment
import com.gyf.immersionbar.ImmersionBar
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R

class MainActivity : BaseActivity() {
    /**
     * Each tab field stays null until its fragment is created or found among restored fragments;
     * hideFragments skips null fields, so tabs never opened add nothing to a transaction.
     */
    private var homeFragment: HomeFragment?=null
    private var netFragment: NetSpeedFragment?=null
    private var petFragment: PetListFragment?=null
    private var accountFragment: BillChartFragment?=null
    //退出返回
    private var lastBackPressTime:Long=0
    private var startTimeMillis: Long = 0
    private  val handler= Handler()
    /**
     * Supplies the rl_top bar, the frameLayout container and the four ll_/iv_/tv_ tab views looked
     * up below.
     */
    override fun getLayoutId()= R.layout.zh_activity_main

    override fun initData(savedInstanceState: Bundle?) {
        //状态栏
        ImmersionBar.with(this).statusBarDarkFont(false)
            .navigationBarColor(R.color.color_FFFFFF).init()
        TitleBarHelper.setup(this,findViewById<RelativeLayout>(R.id.rl_top))
        startTimeMillis = System.currentTimeMillis()

        // After a restart the fragment manager has restored the tabs added before; keep those.
        supportFragmentManager.fragments.forEach {
            // Restored fragments of any other type are ignored and keep whatever visibility they
            // had.
            when (it) {
                is HomeFragment -> homeFragment = it
                is NetSpeedFragment -> netFragment = it
                is PetListFragment -> petFragment = it
                is BillChartFragment -> accountFragment = it
            }
        }
        // 首页
        if (homeFragment== null) homeFragment= HomeFragment()
        // homeFragment must be assigned above this call, since selectHomeTab shows or adds it with !!.
        selectHomeTab()//首页
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { v ->
            run {
                val selected = findViewById<LinearLayout>(R.id.ll_one).isSelected
                // The container's isSelected flag marks the current tab: only the tab handlers and
                // selectHomeTab set it, and only resetTabs clears it. Returning here avoids
                // committing a transaction that would hide and then show the same fragment.
                if (selected) return@setOnClickListener
                val transaction = supportFragmentManager.beginTransaction()
                // resetTabs must run before this tab marks itself selected, or it would clear that
                // mark again.
                resetTabs()
                // Hiding every tab, including the one about to be shown, is harmless, because the
                // show queued afterwards in the same transaction is applied later.
                hideFragments(transaction)
                ImmersionBar.with(this).statusBarDarkFont(false).init()
                // First visit: the new fragment is added to frameLayout rather than shown, and the
                // field keeps it for later clicks.
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    homeFragment?.let {
                        transaction.add(
                                R.id.frameLayout,
                                it)
                    }
                } else homeFragment?.let { transaction.show(it) }
                // 设置选中项
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_select)
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color333333))
                // The commit is applied asynchronously, so the tab views are updated before the
                // fragment actually appears.
                transaction.commit()
            }
        }
        //网络信息
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { v ->
            run {
                val selected = findViewById<LinearLayout>(R.id.ll_two).isSelected
                if (selected) return@setOnClickListener
                val transaction = supportFragmentManager.beginTransaction()
                resetTabs()
                hideFragments(transaction)
                ImmersionBar.with(this).statusBarDarkFont(false).init()
                if (netFragment == null) {
                    netFragment = NetSpeedFragment()
                    netFragment?.let { transaction.add(R.id.frameLayout, it) }
                } else netFragment?.let { transaction.show(it) }
                // 设置选中项
                findViewById<LinearLayout>(R.id.ll_two).isSelected = true
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_net_selector)
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color333333))
                transaction.commit()
            }
        }

        //宠物
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { v ->
            run {
                val selected= findViewById<LinearLayout>(R.id.ll_three).isSelected
                if (selected) return@setOnClickListener
                val transaction = supportFragmentManager.beginTransaction()
                resetTabs()
                hideFragments(transaction)
                // The pet and statistics tabs switch the status bar to dark icons, while the home
                // and network tabs use light ones.
                ImmersionBar.with(this).statusBarDarkFont(true).init()
                if (petFragment == null) {
                    petFragment = PetListFragment()
                    petFragment?.let { transaction.add(R.id.frameLayout, it) }
                } else petFragment?.let { transaction.show(it) }
                // 设置选中项
                findViewById<LinearLayout>(R.id.ll_three).isSelected = true
                findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_pet_selector)
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color333333))
                transaction.commit()
            }
        }

        //统计
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { v ->
            run {
                val selected= findViewById<LinearLayout>(R.id.ll_four).isSelected
                if (selected) return@setOnClickListener
                val transaction = supportFragmentManager.beginTransaction()
                resetTabs()
                hideFragments(transaction)
                ImmersionBar.with(this).statusBarDarkFont(true).init()
                if (accountFragment == null) {
                    accountFragment = BillChartFragment()
                    accountFragment?.let { transaction.add(R.id.frameLayout, it) }
                } else accountFragment?.let { transaction.show(it) }
                // 设置选中项
                findViewById<LinearLayout>(R.id.ll_four).isSelected = true
                findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_account_selector)
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color333333))
                transaction.commit()
            }
        }
    }

    override fun initView() {}
    //重置tab的状态
    private fun resetTabs() {
        // Every selected flag, text colour and icon is reset here, so each tab handler only has to
        // set the highlight for its own tab.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_cccccc))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_unselect)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_net_test)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_pet)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_account)
    }

    //隐藏Fragment
    private fun hideFragments(transaction: FragmentTransaction) {
        // Each non-null field refers to a fragment that has been added or restored, which lets
        // hide be queued on it.
        homeFragment?.let { transaction.hide(it) }
        netFragment?.let { transaction.hide(it) }
        petFragment?.let { transaction.hide(it) }
        accountFragment?.let { transaction.hide(it) }
    }


    //选择首页
    private fun selectHomeTab(){
            // Runs once during initData, before any tab click, and leaves the home tab
            // highlighted.
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            val transaction = supportFragmentManager.beginTransaction()
            // A restored home tab is shown and the other restored tabs hidden; a first start adds it.
            if (homeFragment!!.isAdded) {
                hideFragments(transaction)
                transaction.show(homeFragment!!)
            } else transaction.add(R.id.frameLayout, homeFragment!!)
            transaction.commit()
            // Setting this flag makes a later tap on the home tab return early in its handler.
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_select)
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
    }

    //连续两次点击返回键退出
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10,000 ms shows the toast and stores 10,000; a press at 11,500 ms
        // gives a difference of 1,500, which is not over 2,000, so the activity finishes. A press
        // at 13,000 ms would instead give 3,000, show the toast again and restart the window.
        if (currentTime - lastBackPressTime > 2000) {
            //超过两秒，变量更新，重新计数
            Toast.makeText(this, "请再按一次退出程序",Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        }else{
              finish();
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
    }

    /**
     * Adds nothing beyond the superclass; in this class, only initData reads the saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
