/*
 * Shows a dialog where the user edits a remark and can attach a label, then hands both trimmed
 * strings to a registered listener. setData stores the starting remark and label, fills the
 * fields, and lists stored labels from BillRepository. initViews wires the label toggle, the clear
 * icon, the label picker and the two buttons. One labelChecked flag is shared by the toggle, the
 * list taps, the picker callback and confirm, and decides whether the label text is passed on or
 * an empty string is sent. The result reaches a caller only if setListener was called before
 * confirm is tapped.
 */
package com.js.battery.qygj.ui.account.customtime

import android.animation.AnimatorSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.billing.account.chart.BillRepository
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.adapter.LabelAdapter
import com.js.battery.qygj.ui.account.bean.LabelBean
import com.app.dialog.BaseDialog

/**
 * remark and labelContent keep the values last given to the constructor or setData; what the user
 * types is read from the views on confirm and never written back here.
 */
class RemarkDialog(
    private val activity: FragmentActivity,
    private var remark: String?,
    private var labelContent: String?
) : BaseDialog(activity) {

    fun getRemark(): String? {
        return remark
    }
    fun getActivity(): FragmentActivity {
        return activity
    }
    fun getLabelContent(): String? {
        return labelContent
    }

    private var confirmListener: OnConfirmListener? = null
    /**
     * Created on the first tap of the label field and reused after that, but its confirm listener
     * is set again on every tap.
     */
    private var labelDialog: InOutLabelDialog? = null

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_input_remark
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun initViews() {
        initView()
    }
    /**
     * True while the label row is shown. The toggle, setData when it gets a non-empty label, and a
     * tap on a listed label all change it.
     */
    private var labelChecked = false
    private var labels: MutableList<LabelBean>? = ArrayList()
    private var labelAdapter: LabelAdapter? = null
    private fun initView() {
        setCancelable(true)
        // Calls setData again now that the views exist. A call made earlier stores the values and
        // returns at the ly_top_title null check.
        setData(remark, labelContent)

        findViewById<TextView>(R.id.tv_label).setOnClickListener {
            labelChecked=!labelChecked
            if(labelChecked){
                findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_yes)
                findViewById<LinearLayout>(R.id.ly_label).visibility=View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_no)
                // Turning the label off also clears its text, so no old label is still there when
                // the row is shown again.
                findViewById<TextView>(R.id.et_label_content).text=""
                findViewById<LinearLayout>(R.id.ly_label).visibility=View.GONE
            }
        }
        findViewById<TextView>(R.id.et_label_content).setOnClickListener {

        }
        findViewById<ImageView>(R.id.iv_colse_label).setOnClickListener {
            findViewById<TextView>(R.id.et_label_content).text=""
        }
        // A view keeps only one click listener, so this one replaces the empty listener set just
        // above.
        findViewById<TextView>(R.id.et_label_content).setOnClickListener {
            if(labelDialog==null){
                labelDialog= InOutLabelDialog(activity)
            }
            labelDialog!!.setListener(object :InOutLabelDialog.OnLabelConfirmListener{
                override fun onConfirm(text: String) {
                    // A picked label is ignored if the label toggle was turned off while the
                    // picker was open.
                    if(labelChecked){
                        findViewById<ImageView>(R.id.iv_colse_label).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.et_label_content).text=text
                    }

                }

            })
            labelDialog!!.show()
        }
        findViewById<TextView>(R.id.tv_canlel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Only the label must be non-empty, and only when it is checked; an empty remark is
            // accepted.
            if(labelChecked){
                val labelContent = findViewById<TextView>(R.id.et_label_content).text.toString().trim()
                if (labelContent.isEmpty()){
                    ToastUtils.show("标签不能为空")
                    return@setOnClickListener
                }
            }
            // Example: remark "  lunch " with the label unchecked gives onConfirm("lunch", "").
            confirmListener?.onConfirm(
                findViewById<EditText>(R.id.et_remark).text.toString().trim(),
                if(labelChecked)findViewById<TextView>(R.id.et_label_content).text.toString().trim().toString() else ""
            )
            dismiss()
        }
    }

    fun setData(remark: String?, labelContent: String?) {
        this.remark = remark
        this.labelContent = labelContent
        if(findViewById<LinearLayout>(R.id.ly_top_title)==null)return
        if (!getRemark().isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_remark).setText(getRemark())
        }
        if (!getLabelContent().isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_yes)
            labelChecked=true
            findViewById<LinearLayout>(R.id.ly_label).visibility=View.VISIBLE
            findViewById<TextView>(R.id.et_label_content).text=getLabelContent()
        }
        // Every setData call reloads the stored labels and builds a new adapter.
        labels = BillRepository.getBillLabelList()
        if (labels != null && labels!!.size > 0) {
            labelAdapter= LabelAdapter(getActivity())
            findViewById<RecyclerView>(R.id.ry_label)?.adapter=labelAdapter
            labelAdapter!!.setNewData(labels)
            labelAdapter!!.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_yes)
                    findViewById<LinearLayout>(R.id.ly_label).visibility=View.VISIBLE
                    labelChecked=true
                    // position indexes the same labels list the adapter was given, so a tap copies
                    // that label into the field and checks the toggle.
                    findViewById<TextView>(R.id.et_label_content).text = labels!![position].labelContent
                }

            })

        } else {
            // With no stored labels, the top row above the list is hidden.
            findViewById<LinearLayout>(R.id.ly_top_title).visibility=View.GONE
        }
    }

    fun setListener(listener: OnConfirmListener) {
        confirmListener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(remark: String, labelContent: String)
    }
}
