/*
 * initData only wires the back icon to finish(). initView writes the app name and "V " plus the
 * versionName, which leaves just "V " when the version is unknown.
 */
package com.talmevex.asjahjeiuti.feedback

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.js.battery.qygj.R
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.tools.helper.AppInfo

/** About: the app's name and version. */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.zh_activity_about

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_app_name).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_version).text = "V " + AppInfo.versionName()
    }
}
