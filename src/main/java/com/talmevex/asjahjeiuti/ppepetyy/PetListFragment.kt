/*
 * Shows a pet list for one of two pet types, fetched page by page from ApiClient(2) with the
 * stored appkey and shown through PetListAdapter inside a SmartRefreshLayout. loadPets is the
 * single entry for every fetch: radio changes, pull-to-refresh, load-more, the account callback
 * and initView all set page or petType and then call it. When no appkey is stored, it first
 * fetches account data through KeyInfro, whose jishuInfro callback saves the key and restarts the
 * load. petList holds the merged results handed to the adapter, and loadJob holds the latest
 * request so it can be cancelled with the view.
 */
package com.talmevex.asjahjeiuti.ppepetyy

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseFragment
import com.network.api.ApiClient
import com.network.api.ApiService
import com.common.utils.CommonUtils
import com.iitellt.stt.NetworkUtils
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zmbvcbmqw.wjlglks.PetData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PetListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    private lateinit var petAdapter: PetListAdapter
    private var loadJob: Job? = null

    /**
     * Page size sent to the API, and used with page to work out whether more items remain.
     */
    private val pageSize = 10
    /**
     * Page to request next, starting at 1; it is reset to 1 on a type change or refresh, advanced
     * after each refresh load, and advanced before load-more.
     */
    private var page = 1
    /**
     * Pet category sent to the API; the radio buttons set it to 0 or 1, and it starts at 1.
     */
    private var petType = 1

    /**
     * List handed to the adapter; refresh and the name merge replace it with a new list rather
     * than only changing it in place.
     */
    private var petList = mutableListOf<PetData>()

    override fun getLayoutId(): Int = R.layout.fragment_pet

    override fun initData() {

        // Flag set here and cleared again in onResume.
        CoreMmkvUtils.set("ispet_na", true)

        TitleBarHelper.setup(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ly_top_title))

        petAdapter = PetListAdapter()

        requireView().findViewById<RecyclerView>(R.id.rv_pet_list)?.apply {
            adapter = petAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        // Load-more starts disabled and is turned on only after a response shows that more items
        // remain than have been loaded.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)

        // Switching type restarts from page 1 inside CommonUtils.checkLogin, so the response for
        // page 1 replaces the list.
        requireView().findViewById<RadioGroup>(R.id.rg_pet_type).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_gg -> {
                    CommonUtils.checkLogin(requireActivity()){
                        page = 1
                        petType = 0
                        loadPets(true) // 清空并重新加载
                    }
                }

                R.id.rb_mm -> {
                    CommonUtils.checkLogin(requireActivity()){
                        page = 1
                        petType = 1
                        loadPets(true) // 清空并重新加载
                    }

                }
            }
        }

        petAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < petAdapter.data.size) {
                CommonUtils.checkLogin(requireActivity()){
                    val intent = Intent(requireActivity(), PetDetailActivity::class.java)
                    startActivity(intent.putExtra("petName", petAdapter.data[position].name))
                }
            }
        }

    }

    override fun initView() {
        loadPets(true)
    }

    private fun loadAccount () {


        // Only jishuInfro restarts the load; the other callbacks just store their keys.
        KeyInfro.getAcccount("qydcgj", false, callBack = object : AccountCallBack {
            override fun jishuInfro(appKey: String?) {
                CoreMmkvUtils.set("appkey", appKey)
                loadPets(true)

            }

            override fun zijieInfro(ak: String?, sk: String?) {
                CoreMmkvUtils.set("ak", ak)
                CoreMmkvUtils.set("sk", sk)
            }

            override fun callshowInfro(ak: String?) {
                CoreMmkvUtils.set("callshow_ak", ak)
            }

            override fun baiduInfro(ak: String?, sk: String?) {
                CoreMmkvUtils.set("baidu_ak", ak)
                CoreMmkvUtils.set("baidu_sk", sk)
            }

        }

        )

    }

    private fun loadPets(isRefresh: Boolean) {

        // The toast does not stop the request that follows.
        if (!NetworkUtils.isConnected()){
            ToastUtils.show("当前网络错误，请检查网络")
        }

        // Without a stored appkey no request is made; loadAccount fetches one, and its callback
        // calls loadPets again.
        if (CoreMmkvUtils.getString("appkey").isNullOrEmpty()) {
            loadAccount()
            return
        }

        // Each call replaces loadJob, so onDestroyView cancels only the latest request.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val api: ApiService = ApiClient(2).create()

                val response = api.getPetsByClass(CoreMmkvUtils.getString("appkey"),petType, page, pageSize)
                val pageData = response.result

                // A non-zero status, a null result or an exception leaves the list unchanged; an
                // exception other than a cancelled load also shows a toast.
                if (response.status == 0 && pageData != null) {
                    // Replacing the list needs both a server page of 1 and a refresh load; every
                    // other successful response is merged into the list.
                    if (pageData.page == 1 && isRefresh) {
                        petList.clear()
                        petList = pageData.list as MutableList<PetData>

                        petAdapter.setNewData(petList)
                    } else {
                        // 加载更多：向末尾追加
                        petList.addAll(pageData.list)

                        // Merges by name and keeps the first occurrence: existing [A, B] plus page
                        // [B, C] gives [A, B, C].
                        val seen = HashSet<String>()
                        val unique = ArrayList<PetData>()

                        for (pet in petList) {
                            if (seen.add(pet.name)) {
                                unique.add(pet)
                            }
                        }

                        petList = unique


                        petAdapter.setNewData(petList)
                    }

                    // 判断是否可以加载更多（如果当前加载到的项目数少于总数）
                    val hasMore = (page * pageSize) < pageData.total

                    // Example: page 2 with pageSize 10 and total 25 gives 20 < 25, so load-more is
                    // enabled; a total of 20 disables it.
                    if (hasMore) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }


                    // A refresh load then advances page and fetches the next page as a non-refresh
                    // load, which goes through the merge branch and does not recurse again.
                    if (isRefresh) {
                        page++
                        loadPets( false)
                    }


                }
            } catch (e: Exception) {
                // Cancellation from onDestroyView ends the job without a toast.
                if (e !is CancellationException) ToastUtils.show("加载失败，请检查网络")
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // finishRefresh runs once loadPets returns, which is after the request is launched, not
        // after it completes.
        CommonUtils.checkLogin(requireActivity()) { page = 1; loadPets(true); refreshLayout.finishRefresh(); }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances the page and loads it as a refresh, so this page and the one after it are both
        // fetched and merged.
        CommonUtils.checkLogin(requireActivity()) { page++; loadPets(true); refreshLayout.finishLoadMore() }

    }

    override fun onResume() {
        super.onResume()

        // Clears the flag that initData set.
        if (CoreMmkvUtils.getBoolean("ispet_na")) {
            CoreMmkvUtils.set("ispet_na", false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
    }
}
