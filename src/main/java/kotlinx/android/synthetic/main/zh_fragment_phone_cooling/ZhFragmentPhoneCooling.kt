/*
 * Activity extension properties that call findViewById on every read without caching.
 * circle_progress is typed as CircleProgressView, so the layout must hold that class under that
 * ID. A missing view makes any of these reads throw.
 */
package kotlinx.android.synthetic.main.zh_fragment_phone_cooling

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.js.battery.qygj.R
import com.talmevex.asjahjeiuti.cooling.CircleProgressView

val Activity.rl_cool_top: View get() = findViewById(R.id.rl_cool_top)
val Activity.tv_to_cooling: TextView get() = findViewById(R.id.tv_to_cooling)
val Activity.im_cool_back: ImageView get() = findViewById(R.id.im_cool_back)
val Activity.fl_a_container: FrameLayout get() = findViewById(R.id.fl_a_container)
val Activity.tv_temp_one: TextView get() = findViewById(R.id.tv_temp_one)
val Activity.tv_temp_c: TextView get() = findViewById(R.id.tv_temp_c)
val Activity.tv_tem_tip: TextView get() = findViewById(R.id.tv_tem_tip)
val Activity.iv_tem: ImageView get() = findViewById(R.id.iv_tem)
val Activity.circle_progress: CircleProgressView get() = findViewById(R.id.circle_progress)
