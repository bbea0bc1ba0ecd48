package com.talmevex.asjahjeiuti.ppepetyy

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.androidx.utilcode.CoreSizeUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.network.api.ApiClient
import com.iitellt.stt.TitleBarHelper
import com.zmbvcbmqw.wjlglks.ResultPet
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PetDetailActivity : BaseActivity() {
    private var job: Job? = null
    private var petName = ""

    override fun getLayoutId(): Int = com.js.battery.qygj.R.layout.activity_pet_detail
    override fun initData(bundle: Bundle?) {
        CoreMmkvUtils.set("ispet_na", true)
        TitleBarHelper.setup(this, findViewById(com.js.battery.qygj.R.id.rl_top))
        findViewById<ImageView>(com.js.battery.qygj.R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(com.js.battery.qygj.R.id.tv_title).text = "宠物详情"
        // If the extra is missing, toString() on null gives the text "null", and that text is both
        // shown and sent as the query name.
        intent?.let { petName = it.getStringExtra("petName").toString() }
        findViewById<TextView>(com.js.battery.qygj.R.id.tv_pet_name).text = "宠物名称：$petName"
    }

    override fun initView() { loadDetail() }

    // Requests the pet's details and fills the page when the response status is 0
    private fun loadDetail() {
        // The job is kept so that onDestroy can cancel a request still in flight.
        job = CoroutineScope(Dispatchers.Main).launch {
            // Any exception from the client or the call is swallowed, so the page keeps only the
            // name and title set in initData.
            try {
                val api = ApiClient(2).create()
                val resp = api.queryPets(CoreMmkvUtils.getString("appkey"), petName)
                // A null result or any status other than 0 leaves the detail views untouched.
                resp.result?.takeIf { resp.status == 0 }?.also { fillPet(it) }
            } catch (_: Exception) {}
        }
    }

    /**
     * Fills every detail view from one response; the image transformation uses the same arguments
     * as the list rows.
     */
    private fun fillPet(p: ResultPet) {
        findViewById<TextView>(com.js.battery.qygj.R.id.tv_nation_life).text = "原产地：${p.nation}    寿命：${p.life}"
        findViewById<TextView>(com.js.battery.qygj.R.id.tv_price).text = "价格：${p.price}"
        findViewById<RoundImageView>(com.js.battery.qygj.R.id.iv_pet_img).apply {
            setDefaultImageResource(com.js.battery.qygj.R.mipmap.icon_logo)
            setErrorImageResource(com.js.battery.qygj.R.mipmap.icon_logo)
            setTransformation(
                RoundedCornersTransformation(15, 0,
                    RoundedCornersTransformation.CornerType.ALL)
            )
            loadImage(p.pic, CoreSizeUtils.dp2px(80f))
        }
        // The ratings share one try, so a failure stops only the ratings after it; message, feed,
        // relative and pick are still filled.
        try {
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_sticky).rating = p.sticky
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_beauty).rating = p.beauty
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_shout).rating = p.shout
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_odour).rating = p.odour
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_friendly).rating = p.friendly
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_saliva).rating = p.saliva
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_lint).rating = p.lint
            findViewById<RatingBar>(com.js.battery.qygj.R.id.rating_active).rating = p.active
        } catch (_: Exception) {}
        findViewById<TextView>(com.js.battery.qygj.R.id.tv_message).text = p.message
        findViewById<TextView>(com.js.battery.qygj.R.id.tv_feed).text = p.feed
        // The whole relative block is hidden when the text is null or empty, rather than showing
        // an empty label.
        if (p.relative.isNullOrEmpty()) findViewById<RelativeLayout>(com.js.battery.qygj.R.id.ly_relative).visibility = View.GONE
        else findViewById<TextView>(com.js.battery.qygj.R.id.tv_relative).text = p.relative
        findViewById<TextView>(com.js.battery.qygj.R.id.tv_pick).text = p.pick
    }

    /**
     * This flag is written on every pause, not only the first.
     */
    override fun onPause() { super.onPause(); CoreMmkvUtils.set("isFirst", true) }
    override fun onDestroy() { super.onDestroy(); job?.cancel() }
}
