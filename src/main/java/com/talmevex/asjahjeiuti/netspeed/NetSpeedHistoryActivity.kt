/*
 * Lists the saved speed-test results and lets the user clear them. initData wires up the back and
 * delete icons. It then attaches a vertical NetSpeedHistoryAdapter with an empty-state layout and
 * calls updateList. updateList reloads NetSpeedHistoryStore and hides the delete icon when nothing
 * is stored. Confirming the delete dialog clears the store and calls updateList again, so the list
 * and the icon always match the stored data.
 */
package com.talmevex.asjahjeiuti.netspeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidx.utilcode.CoreMmkvUtils
import com.app.dialog.NetspeedDeleteDialog
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.bean.NetSpeedRecord

class NetSpeedHistoryActivity : BaseActivity() {
    /**
     * This is null until initData creates it; updateList reaches it through a safe call, so an
     * earlier call would only change the icon.
     */
    private var adapter: NetSpeedHistoryAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.cs_activity_net_speed_history
    }

    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        CoreMmkvUtils.set("isFirst", true)
        TitleBarHelper.setup(this, findViewById(R.id.rl_main_top));
        TitleBarHelper.setup(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_delete), object : ClickBinder.ClickCallback {
            override fun onClick() {
                NetspeedDeleteDialog(
                    this@NetSpeedHistoryActivity
                ).apply {
                    listener = object : NetspeedDeleteDialog.Callback {
                        override fun onConfirm(){
                            // Clearing the store does not redraw anything; updateList re-reads the
                            // now empty store, shows the empty view and hides this icon.
                            NetSpeedHistoryStore.clearRecords()
                            updateList()
                        }
                    }
                }.show()
            }
        })

        adapter = NetSpeedHistoryAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // BaseQuickAdapter shows this layout whenever its data list is empty.
        adapter!!.setEmptyView(R.layout.cs_item_netspeed_history_empty);

        updateList()
    }

    private fun updateList() {
        // Each call reads a fresh list, newest first, in the order saveRecord writes them.
        val records: MutableList<NetSpeedRecord> = NetSpeedHistoryStore.loadRecords()
        if (records.isEmpty()) {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
        }
        adapter?.setNewData(records)
    }
}
