/*
 * Each property runs findViewById again on every read and caches nothing, so a view used many
 * times can be kept in a local. The lookup resolves against whatever content the Activity
 * currently shows. A missing ID makes the read throw NullPointerException, because the declared
 * types are non-null, and a view of another class throws ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_new_appemd_bill

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.js.battery.qygj.R

// The views of activity_new_appemd_bill that AppendBillActivity reads by their ids.
val Activity.ry_bill: RecyclerView get() = findViewById(R.id.ry_bill)
val Activity.iv_bill_label: ImageView get() = findViewById(R.id.iv_bill_label)
val Activity.tv_bill_name: TextView get() = findViewById(R.id.tv_bill_name)
val Activity.tv_bill_amount: TextView get() = findViewById(R.id.tv_bill_amount)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.tv_remark: TextView get() = findViewById(R.id.tv_remark)
/**
 * ly_remark must be a LinearLayout and rl_clear a RelativeLayout in the layout; a container of any
 * other class fails the cast.
 */
val Activity.ly_remark: LinearLayout get() = findViewById(R.id.ly_remark)
val Activity.tv_recap: TextView get() = findViewById(R.id.tv_recap)
val Activity.tv_expend: TextView get() = findViewById(R.id.tv_expend)
val Activity.tv_income: TextView get() = findViewById(R.id.tv_income)
/**
 * view_expend and view_income are typed as plain View, so any view class may sit under those IDs.
 */
val Activity.view_expend: View get() = findViewById(R.id.view_expend)
val Activity.view_income: View get() = findViewById(R.id.view_income)
val Activity.tv_0: TextView get() = findViewById(R.id.tv_0)
val Activity.tv_1: TextView get() = findViewById(R.id.tv_1)
val Activity.tv_2: TextView get() = findViewById(R.id.tv_2)
val Activity.tv_3: TextView get() = findViewById(R.id.tv_3)
val Activity.tv_4: TextView get() = findViewById(R.id.tv_4)
val Activity.tv_5: TextView get() = findViewById(R.id.tv_5)
val Activity.tv_6: TextView get() = findViewById(R.id.tv_6)
val Activity.tv_7: TextView get() = findViewById(R.id.tv_7)
val Activity.tv_8: TextView get() = findViewById(R.id.tv_8)
val Activity.tv_9: TextView get() = findViewById(R.id.tv_9)
val Activity.tv_dot: TextView get() = findViewById(R.id.tv_dot)
val Activity.tv_plus: TextView get() = findViewById(R.id.tv_plus)
val Activity.tv_minus: TextView get() = findViewById(R.id.tv_minus)
val Activity.tv_finish: TextView get() = findViewById(R.id.tv_finish)
val Activity.rl_clear: RelativeLayout get() = findViewById(R.id.rl_clear)
