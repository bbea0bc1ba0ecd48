/*
 * Shows one pet's details. The pet name comes from the launching intent. A coroutine on the main
 * thread then queries the API with the stored app key and that name. A successful reply fills the
 * text fields, a rounded image, eight rating bars and an optional relatives section. The
 * coroutine's job is kept so onDestroy can cancel it, and preference flags are written when the
 * page opens and when it pauses.
 */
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
import com.js.battery.qygj.R
import com.zmbvcbmqw.wjlglks.ResultPet
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PetDetailActivity : BaseActivity() {
    /**
     * Kept only so onDestroy can cancel the pending request.
     */
    private var job: Job? = null
    private var petName = ""

    override fun getLayoutId(): Int = R.layout.activity_pet_detail
    override fun initData(bundle: Bundle?) {
        CoreMmkvUtils.set("ispet_na", true)
        TitleBarHelper.setup(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "宠物详情"
        // Kotlin's toString on a null extra gives the text "null", so a missing extra is shown and
        // sent in the query as that word.
        intent?.let { petName = it.getStringExtra("petName").toString() }
        findViewById<TextView>(R.id.tv_pet_name).text = "宠物名称：$petName"
    }

    override fun initView() { loadDetail() }

    // Requests the pet's details and fills the page when the response status is 0
    private fun loadDetail() {
        // This scope is not tied to the activity's lifecycle, so cancellation relies on onDestroy.
        // petName must already be set when this runs, or the query uses the empty default.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = ApiClient(2).create()
                val resp = api.queryPets(CoreMmkvUtils.getString("appkey"), petName)
                // A non-zero status or a null result leaves the layout untouched, and any thrown
                // exception is swallowed with the same outcome.
                resp.result?.takeIf { resp.status == 0 }?.also { fillPet(it) }
            } catch (_: Exception) {}
        }
    }

    private fun fillPet(pet: ResultPet) {
        findViewById<TextView>(R.id.tv_nation_life).text = "原产地：${pet.nation}    寿命：${pet.life}"
        findViewById<TextView>(R.id.tv_price).text = "价格：${pet.price}"
        // The logo shows while loading and on failure, and corners get radius 15 with no margin.
        findViewById<RoundImageView>(R.id.iv_pet_img).apply {
            setDefaultImageResource(R.mipmap.icon_logo)
            setErrorImageResource(R.mipmap.icon_logo)
            setTransformation(
                RoundedCornersTransformation(15, 0,
                    RoundedCornersTransformation.CornerType.ALL)
            )
            loadImage(pet.pic, CoreSizeUtils.dp2px(80f))
        }
        // If one assignment throws, the remaining ratings are skipped, but the text fields below
        // are still filled.
        try {
            findViewById<RatingBar>(R.id.rating_sticky).rating = pet.sticky
            findViewById<RatingBar>(R.id.rating_beauty).rating = pet.beauty
            findViewById<RatingBar>(R.id.rating_shout).rating = pet.shout
            findViewById<RatingBar>(R.id.rating_odour).rating = pet.odour
            findViewById<RatingBar>(R.id.rating_friendly).rating = pet.friendly
            findViewById<RatingBar>(R.id.rating_saliva).rating = pet.saliva
            findViewById<RatingBar>(R.id.rating_lint).rating = pet.lint
            findViewById<RatingBar>(R.id.rating_active).rating = pet.active
        } catch (_: Exception) {}
        findViewById<TextView>(R.id.tv_message).text = pet.message
        findViewById<TextView>(R.id.tv_feed).text = pet.feed
        // A null or empty relative hides the whole section rather than showing blank text.
        if (pet.relative.isNullOrEmpty()) findViewById<RelativeLayout>(R.id.ly_relative).visibility = View.GONE
        else findViewById<TextView>(R.id.tv_relative).text = pet.relative
        findViewById<TextView>(R.id.tv_pick).text = pet.pick
    }

    override fun onPause() { super.onPause(); CoreMmkvUtils.set("isFirst", true) }
    override fun onDestroy() { super.onDestroy(); job?.cancel() }
}
