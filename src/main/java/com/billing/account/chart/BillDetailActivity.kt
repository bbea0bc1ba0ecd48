/*
 * Shows one bill's details and lets the user edit or delete it. The fields are filled from the
 * launching intent in initData and refilled from the edit screen's result in onActivityResult, and
 * both paths end in updateUI. The edit and delete handlers read the same fields. Deletion goes to
 * the server through deleteBill when logged in; otherwise it edits the cached bill list from
 * BillRepository in place and saves it back. Both the edit and delete paths post
 * YDFromLoginMsg(100) through EventBus. The activity registers with EventBus in initData and
 * unregisters in onDestroy.
 */
package com.billing.account.chart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.bumptech.glide.Glide
import com.network.api.ApiClient
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.NetworkUtils
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDFromLoginMsg
import com.js.battery.qygj.ui.account.bean.YDSingleBillBean
import com.js.battery.qygj.ui.account.customtime.BillDeleteDialog
import com.common.utils.CommonUtils
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BillDetailActivity : BaseActivity() {
    /**
     * Only this class can set the bill fields. They are read by the edit intent, the delete
     * handlers and updateUI.
     */
    var billId:Long=0
        private set
    var dailyBillId:Long=0
        private set
    var billTypeName:String=""
        private set
    var billName:String?=null
        private set
    var billAmount:String=""
        private set
    var billDate:String?=null
        private set
    /**
     * The default 2 matches the fallback used when the intent extra or the edit result carries no
     * type.
     */
    private var billType:Int=2
    var remarks:String?=null
        private set
    var tagName:String?=null
        private set
    var chooseMonth:String=""
    var accountType:String?=null
        private set
    /**
     * Holds the running server delete so onDestroy can cancel it.
     */
    private var deleteJob: Job? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        TitleBarHelper.setup(this, findViewById(R.id.rl_title))
        MobclickAgent.onEvent(this@BillDetailActivity,"billDetails")
        this.billId= intent.getLongExtra("billId",0)
        this.billType= intent.getIntExtra("billType",2)
        // The caller must supply billTypeName and billAmount: the !! throws if either extra is
        // missing.
        this.billTypeName= intent.getStringExtra("billTypeName")!!
        this.billName= intent.getStringExtra("billName")
        this.billAmount= intent.getStringExtra("billAmount")!!
        this.billDate= intent.getStringExtra("billDate")
        this.remarks= intent.getStringExtra("remarks")
        this.tagName= intent.getStringExtra("tagName")
        this.accountType= intent.getStringExtra("accountType")
        this.dailyBillId= intent.getLongExtra("dailyBillId",0)
        // chooseMonth keeps its empty default when the extra is absent, so a local delete then
        // matches no cached group.
        val time= intent.getStringExtra("chooseMonth")
        if(time!=null){
            this.chooseMonth=time
        }
        updateUI()
    }
    /**
     * Runs on first load and again after an edit. billName must be non-null because of the !! in
     * the icon lookup.
     */
    fun updateUI(){
        findViewById<TextView>(R.id.tv_account_type).text= billAmount
        findViewById<TextView>(R.id.tv_bill_name).text= billName
        findViewById<TextView>(R.id.tv_time).text= billDate
        Glide.with(this).load(BillRepository.getLabelIconRes(billName!!))
            .into(findViewById(R.id.iv_type))
        // Label and remark are hidden first so that, on a refresh after an edit, a value that
        // became empty is not left showing.
        findViewById<TextView>(R.id.tv_label).visibility= View.GONE
        findViewById<TextView>(R.id.tv_remark).visibility= View.GONE
        if(!remarks.isNullOrEmpty()||!tagName.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ly_remark).visibility= View.VISIBLE
            if(!tagName.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_label).visibility= View.VISIBLE
                findViewById<TextView>(R.id.tv_label).text= tagName
            }
            if(!remarks.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_remark).visibility= View.VISIBLE
                findViewById<TextView>(R.id.tv_remark).text= remarks
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_bill_details
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Passes every current field plus isAppend=2 to AppendBillActivity. The result comes back
        // in onActivityResult under request code 100.
        ClickBinder.bind(findViewById<TextView>(R.id.tv_editor), object : ClickBinder.ClickCallback {
            override fun onClick() {
                MobclickAgent.onEvent(this@BillDetailActivity,"editBill")
                val intent = Intent(this@BillDetailActivity, AppendBillActivity::class.java)
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId",billId)
                intent.putExtra("dailyBillId",dailyBillId)
                intent.putExtra("billTypeName",billTypeName)
                intent.putExtra("billName",billName)
                intent.putExtra("billAmount",billAmount)
                intent.putExtra("billDate",billDate)
                intent.putExtra("billType",billType)
                intent.putExtra("remarks",remarks)
                intent.putExtra("tagName",tagName)
                intent.putExtra("chooseMonth",chooseMonth)
                intent.putExtra("accountType",accountType)
                startActivityForResult(intent, 100)
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_delete), object : ClickBinder.ClickCallback {
            override fun onClick() {
                val sureDlg = BillDeleteDialog(this@BillDetailActivity)
                sureDlg.setListener(object : BillDeleteDialog.OnDeleteClickListener {
                    override fun delete() {
                        MobclickAgent.onEvent(this@BillDetailActivity,"deleteBill")
                        // Logged-in users delete on the server. Otherwise the bill is removed from
                        // the locally cached list and that list is written back.
                        if(CommonUtils.isLoggedIn()) {
                            deleteBill(billId)
                        }else{
                            val list = BillRepository.getBillInfoList()
                            // If the cache is null, nothing happens: no toast, no event and the
                            // screen stays open.
                            list?.let {
                                // set once the bill has been removed, stops all further matching
                                var removedCount = 0
                                for (item in list) {
                                    // Only the group whose date equals chooseMonth is searched. removedCount
                                    // stops all matching after the first removal, so the same bill id in a
                                    // later group is left alone.
                                    if (chooseMonth == item.date&&removedCount==0) {
                                        val jzHomeBillBean = item.jzHomeBillBean!!
                                        // The cached group must have its nested lists, since each
                                        // is unwrapped with !!.
                                        val dailyBills = jzHomeBillBean.dailyBillDetailList!!
                                        for(detail in dailyBills){
                                            if(detail.id==dailyBillId&&removedCount==0){
                                                val books = detail.userAccountBooks!!
                                                for (book in books) {
                                                    if (book.id == billId&&removedCount==0){
                                                        // The "收入" label subtracts from the income totals,
                                                        // and any other label from the expenditure totals.
                                                        // Both the day's amount and the group total change.
                                                        // For example, an income of "150.00" minus a
                                                        // billAmount of "20.50" becomes "129.50". billAmount
                                                        // must parse as a decimal, or BigDecimal throws.
                                                        if(billTypeName=="收入"){
                                                            detail.incomeAmount=BigDecimal(detail.incomeAmount).subtract(
                                                                BigDecimal(billAmount)).
                                                            toString()
                                                            jzHomeBillBean.totalIncomeAmount=BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                                .subtract(BigDecimal(billAmount))
                                                                .toString()
                                                        }else{
                                                            detail.expenditureAmount=BigDecimal(detail.expenditureAmount)
                                                                .subtract(BigDecimal(billAmount))
                                                                .toString()
                                                            jzHomeBillBean.totalExpenditureAmount=BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                                .subtract(BigDecimal(billAmount))
                                                                .toString()
                                                        }
                                                        books.remove(book)
                                                        removedCount=1
                                                        // The loop ends right after the removal, so
                                                        // iteration does not go on over the changed list.
                                                        break
                                                    }
                                                }
                                                // A day with no bills left is dropped from the
                                                // group. The break then stops walking the changed
                                                // day list.
                                                if(books.size==0){
                                                    dailyBills.remove(detail)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }

                                // The beans were changed in place, so the same list object is
                                // stored back.
                                BillRepository.setBillInfoList(list)
                                ToastUtils.show("删除成功")
                                //通知上页
                                EventBus.getDefault().post(YDFromLoginMsg(100))
                                finish()
                            }
                        }
                    }

                })
                sureDlg.show()
            }
        })
    }
    private fun deleteBill(id:Long){
        if(NetworkUtils.isConnected()){
            // Runs on the main dispatcher so the UI calls after the request happen on the UI
            // thread.
            deleteJob= CoroutineScope(Dispatchers.Main).launch {
                try {
                        val response = ApiClient(1).create().deleteBill(id)

                        hideLoading()
                        // Code 200 closes the screen after notifying listeners. A response that
                        // CommonUtils judges as not logged in clears the stored login. Any other
                        // code shows the server message and keeps the screen open.
                        if (response.code == 200) {
                            ToastUtils.show("删除成功")
                            //通知上页
                            EventBus.getDefault().post(YDFromLoginMsg(100))
                            finish()
                        } else if(CommonUtils.isNotLoggedIn(response.code,response.message)){
                            logout()
                        }else{
                            ToastUtils.show(response.message)
                        }
                } catch (e: Exception) {
                    hideLoading()
                    ToastUtils.show(e.toString())
                }
            }
        }else{
            // With no connection, no request is made.
            hideLoading()
            ToastUtils.show("网络连接失败")
        }
    }
    /**
     * Clears the token, login flag and phone in MMKV storage and shows a toast. The activity is
     * not closed.
     */
    private fun logout(){
        CoreMmkvUtils.set("login_token","")
        CoreMmkvUtils.set("is_login",false)
        CoreMmkvUtils.set("login_phone","")
        ToastUtils.show("登录失效，请重新登录")
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: YDFromLoginMsg) {
        when (event.tag) {
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending delete from calling finish or showing toasts after the
        // activity is gone.
        deleteJob?.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted as long as data is present. The data must then carry a
        // YDSingleBillBean under "singleBillBean", or the cast throws.
        if(requestCode == 100&&data!=null) {
            //这里是编辑
            val singleBillBean = data.getSerializableExtra("singleBillBean") as YDSingleBillBean
            // A billType of 1 gives the income label. Anything else, including null, gives the
            // expenditure label, which matches the fallback type 2 on the next line.
            billTypeName=if(singleBillBean.billType==1){
                "收入"
            }else{
                "支出"
            }
            billType=singleBillBean.billType ?: 2
            billId=singleBillBean.id
            billName=singleBillBean.billName
            billAmount=singleBillBean.billAmount.toString()
            billDate=singleBillBean.billDate
            remarks=singleBillBean.remarks
            tagName=singleBillBean.tagName
            chooseMonth=singleBillBean.chooseMonth
            dailyBillId=singleBillBean.dailyBillId
            // The numeric book type is turned back into the display name the edit screen receives.
            accountType=getBooksTypeName(singleBillBean.booksType)
            //通知上页
            EventBus.getDefault().post(YDFromLoginMsg(100))
            updateUI()
        }
    }
    /**
     * Maps book types 2 to 6 to their names. Any other value, such as 1 or 7, gets the "标准账本"
     * default.
     */
    private fun getBooksTypeName(type:Int ):String{
        return when(type){
            2->{
                "日常账本"
            }
            3->{
                "宠物账本"
            }
            4->{
                "生意账本"
            }
            5->{
                "家庭账本"
            }
            6->{
                "理财账本"
            }else->{
                "标准账本"
            }
        }
    }
}
