/*
 * Stores bill records and recently used label texts as JSON strings in a key-value store, and
 * builds fixed category lists, one list per group method. Bills live under "billInfoList" and
 * labels under "billLabelList". The getters turn a missing or empty string into a new empty list.
 * The setters write an empty string rather than "[]" when there is nothing to keep, so both sides
 * agree on what empty means. Each category method builds a fresh list of YDBillLabelBean on every
 * call. getLabelIconRes maps a category text back to one of its resources, so any text added to a
 * list needs a matching branch there.
 */
package com.billing.account.chart

import android.text.TextUtils
import com.androidx.utilcode.CoreMmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.LabelBean
import com.js.battery.qygj.ui.account.bean.LocalBillInfo
import com.js.battery.qygj.ui.account.bean.YDBillLabelBean

/**
 * Singleton with no fields. Every value it returns is read from the store or rebuilt during the
 * call, so two callers never get the same list object from it.
 */
object BillRepository {

    // 获取账单列表
    fun getBillInfoList(): ArrayList<LocalBillInfo> {
        // Reads the whole bill history as one JSON string. Nothing is cached, so each call parses
        // the full text again and reflects the latest setBillInfoList write.
        val json = CoreMmkvUtils.getString("billInfoList")
        // TextUtils.isEmpty is true for both null and "", so a missing key and the "" written for
        // an empty list both give a new empty ArrayList. Otherwise Gson parses the text as a list
        // of LocalBillInfo; the ArrayList return type works because Gson builds an ArrayList for a
        // List target. Malformed JSON makes Gson throw, and nothing here catches it. The result is
        // a detached copy, so edits to it are lost unless the list is passed back to
        // setBillInfoList.
        return if (TextUtils.isEmpty(json)) arrayListOf()
        else Gson().fromJson(json, object : TypeToken<List<LocalBillInfo>>() {}.type)
    }

    // 设置账单列表
    fun  setBillInfoList(list: List<LocalBillInfo>){
        // Replaces the stored list as a whole. Adding or removing one bill therefore means reading
        // with getBillInfoList, changing that copy and writing it all back. An empty list is
        // stored as "" instead of "[]", which keeps the getter on its empty branch.
        if (list.isEmpty()) CoreMmkvUtils.set("billInfoList", "")
        else CoreMmkvUtils.set("billInfoList", Gson().toJson(list))
    }

    // 获取常用标签
    fun getBillLabelList(): ArrayList<LabelBean> {
        // Same read pattern as the bill list, but under "billLabelList", the key that addBillLabel
        // and clearBillLabels also write.
        val json = CoreMmkvUtils.getString("billLabelList")
        // A never-set key or the "" left by clearBillLabels gives an empty list. Otherwise items
        // come back in stored order, which addBillLabel keeps newest first.
        return if (TextUtils.isEmpty(json)) arrayListOf()
        else Gson().fromJson(json, object : TypeToken<List<LabelBean>>() {}.type)
    }

    // 添加常用标签
    fun addBillLabel(label: String) {
        // One Gson instance serves both the parse and the write that follow.
        val gson = Gson()
        // The read here and the write at the end are separate steps with no ordering between
        // overlapping calls. If two calls interleave, the later write replaces the earlier one.
        val jsonStr = CoreMmkvUtils.getString("billLabelList")
        // isNullOrEmpty gives the same null-or-"" test the getters use. The first add after
        // clearBillLabels takes this branch and starts a new list instead of parsing.
        if (jsonStr.isNullOrEmpty()) {
            val defaultList = ArrayList<LabelBean>()
            defaultList.add(LabelBean(label))
            // For example, adding "A" to an empty store saves a JSON array holding only
            // LabelBean("A").
            CoreMmkvUtils.set("billLabelList", gson.toJson(defaultList))
            // Returns early because a single new label can neither be a duplicate nor exceed the
            // limit.
            return
        }

        // The TypeToken names List while the variable asks for ArrayList. This works because Gson
        // creates an ArrayList for a List target, and the add(0, ...) below needs a mutable list.
        val labelList = gson.fromJson<ArrayList<LabelBean>>(
            jsonStr, object : TypeToken<List<LabelBean>>() {}.type
        )

        // 检查 label 是否已存在，存在则直接返回
        var exists = false
        // Linear scan over the stored labels. Every write made through this object keeps that list
        // at six items or fewer, so the scan stays short.
        for (item in labelList) {
            // Matching is exact String equality on labelContent, so text that differs only by a
            // space or a full-width character counts as new.
            if (item.labelContent == label) {
                exists = true
                break
            }
        }
        // A repeat leaves the list and its order untouched. Re-adding an existing label does not
        // move it to the front, and nothing is written.
        if (exists) {
            return
        }

        // 不存在则新增到最前面，最多保留 6 个
        labelList.add(0, LabelBean(label))
        // Worked example: stored [A,B,C,D,E,F] plus G gives [G,A,B,C,D,E,F] of size 7.
        // subList(0,6) then keeps [G,A,B,C,D,E], and F, the oldest, drops out. With five stored,
        // the new size is 6 and the copy equals the list. Wrapping subList in ArrayList hands Gson
        // an independent list rather than a view.
        val newList = if (labelList.size >= 6) ArrayList(labelList.subList(0, 6)) else labelList
        // The store changes only here or at the single-item write above. A duplicate, or a parse
        // that throws, leaves the stored text as it was.
        CoreMmkvUtils.set("billLabelList", gson.toJson(newList))
    }
    // 清空全部常用标签
    fun clearBillLabels() {
        // Writes "" rather than "[]". getBillLabelList then returns an empty list, and the next
        // addBillLabel takes its empty-store branch.
        CoreMmkvUtils.set("billLabelList", "")
    }

    // 支出分类标签
    fun getExpenseLabels(): List<YDBillLabelBean> {
        // Builds a new list on every call, so callers may change it without affecting later calls.
        // Each YDBillLabelBean receives two mipmap resources and a display text. getLabelIconRes
        // returns the second resource for that text: for "房租" both give icon_bill_fz_yes. When an
        // entry is added or renamed here, its text needs a branch there too. This list holds 24
        // entries in insertion order.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zwwc_no,
                    R.mipmap.icon_bill_zwwc_yes,
                    "早午晚餐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_no_yjc_no,
                    R.mipmap.icon_bill_yjc_yes,
                    "烟酒茶"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sgls_no,
                    R.mipmap.icon_bill_sgls_yes,
                    "水果零食"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ggjt_no,
                    R.mipmap.icon_bill_ggjt_yes,
                    "公共交通"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_rcyp_no,
                    R.mipmap.icon_bill_rcyp_yes,
                    "日常用品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sdmq_no,
                    R.mipmap.icon_bill_sdmq_yes,
                    "水电煤气"
                )
            )
            // Position follows insertion order, so index 6 here is "房租". Any caller that keeps
            // positions rather than texts depends on this order staying put. The same fz pair is
            // used for "房租" in getHomeExpenseLabels, getBusinessExpenseLabels and
            // getLifeExpenseLabels.
            add(YDBillLabelBean(R.mipmap.icon_bill_fz_no, R.mipmap.icon_bill_fz_yes, "房租"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_wygl_no,
                    R.mipmap.icon_bill_wygl_yes,
                    "物业管理"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_dczc_no,
                    R.mipmap.icon_bill_dczc_yes,
                    "打车租车"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sjcfy_no,
                    R.mipmap.icon_bill_sjcfy_yes,
                    "私家车费用"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yfkz_no,
                    R.mipmap.icon_bill_yfkz_yes,
                    "衣服裤子"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xmbb_no,
                    R.mipmap.icon_bill_xmbb_yes,
                    "鞋帽包包"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_wxby_no,
                    R.mipmap.icon_bill_wxby_yes,
                    "维修保养"
                )
            )
            // "话费" shares its pair with "通信费" in getBusinessExpenseLabels and "通讯网络" in
            // getOtherExpenseLabels. getLabelIconRes maps all three texts to icon_bill_hf_yes, so
            // only the text tells them apart.
            add(YDBillLabelBean(R.mipmap.icon_bill_hf_no, R.mipmap.icon_bill_hf_yes, "话费"))
            // getLabelIconRes returns icon_bill_lvdj_yes for this text. It returns the same value
            // for "差旅费", which reuses this pair in getBusinessExpenseLabels.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lydj_no,
                    R.mipmap.icon_bill_lvdj_yes,
                    "旅游度假"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yyf_no,
                    R.mipmap.icon_bill_yyf_yes,
                    "医药费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_hzsp_no,
                    R.mipmap.icon_bill_hzsp_yes,
                    "化妆饰品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ydjs_no,
                    R.mipmap.icon_bill_ydjs_yes,
                    "运动健身"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xxyl_no,
                    R.mipmap.icon_bill_xxyl_yes,
                    "休闲娱乐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_cwbb_no,
                    R.mipmap.icon_bill_cwbb_yes,
                    "宠物宝贝"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xjzb_no,
                    R.mipmap.icon_bill_xjzb_yes,
                    "孝敬长辈"
                )
            )
            // "送礼请客" and the "孝敬长辈" entry before it also appear in getHomeExpenseLabels with
            // identical pairs.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_slqk_no,
                    R.mipmap.icon_bill_slqk_yes,
                    "送礼请客"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tzks_no,
                    R.mipmap.icon_bill_tzks_yes,
                    "投资亏损"
                )
            )
            // "其他支出" closes this list with the qtzc pair. It also closes the home, business, life
            // and other-expense lists with the same pair.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qtzc_no,
                    R.mipmap.icon_bill_qtzc_yes,
                    "其他支出"
                )
            )
        }
    }

    // 收入分类标签
    fun getIncomeLabels(): List<YDBillLabelBean> {
        // Ten income entries, rebuilt per call. The first eight match getBasicIncomeLabels in the
        // same order, and this list adds "中奖收入" and "加班收入" at the end.
        return ArrayList<YDBillLabelBean>().apply {
            // The two resources here are icon_bill_gjsr_no and icon_bill_gzsr_yes. getLabelIconRes
            // returns the second for this text and also for "员工工资", which reuses this pair in
            // getBusinessExpenseLabels.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gjsr_no,
                    R.mipmap.icon_bill_gzsr_yes,
                    "工资收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jjsr_no,
                    R.mipmap.icon_bill_jjsr_yes,
                    "奖金收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jysd_no,
                    R.mipmap.icon_bill_jysd_yes,
                    "经营所得"
                )
            )
            // The second resource here is icon_bill_lxsr_bill. getLabelIconRes returns that same
            // value for "利息收入" and for "利息支出" in getOtherExpenseLabels.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lxsr_no,
                    R.mipmap.icon_bill_lxsr_bill,
                    "利息收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jzsr_no,
                    R.mipmap.icon_bill_jzsr_yes,
                    "兼职收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tzsr_no,
                    R.mipmap.icon_bill_tzsr_yes,
                    "投资收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ljsr_no,
                    R.mipmap.icon_bill_ljsr_yes,
                    "礼金收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ywzc_no,
                    R.mipmap.icon_bill_ywzc_yes,
                    "意外来钱"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zjsr_no,
                    R.mipmap.icon_bill_zjsr_yes,
                    "中奖收入"
                )
            )
            // "加班收入" likewise takes icon_bill_jbsr_bill as its second resource, and that is what
            // getLabelIconRes returns for this text.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jbsr_no,
                    R.mipmap.icon_bill_jbsr_bill,
                    "加班收入"
                )
            )
        }
    }

    // 家庭支出分类标签
    fun getHomeExpenseLabels(): List<YDBillLabelBean> {
        // 23 entries. Most texts match getExpenseLabels, but this list writes "水电燃气" where that
        // one has "水电煤气". Both use the sdmq pair, and getLabelIconRes has a branch for each text,
        // so either resolves to icon_bill_sdmq_yes.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zwwc_no,
                    R.mipmap.icon_bill_zwwc_yes,
                    "早午晚餐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_no_yjc_no,
                    R.mipmap.icon_bill_yjc_yes,
                    "烟酒茶"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sgls_no,
                    R.mipmap.icon_bill_sgls_yes,
                    "水果零食"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ggjt_no,
                    R.mipmap.icon_bill_ggjt_yes,
                    "公共交通"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_rcyp_no,
                    R.mipmap.icon_bill_rcyp_yes,
                    "日常用品"
                )
            )
            // "超市购物" and the following "洗护用品" appear here but not in getExpenseLabels. "超市购物"
            // shares its pair with "日常购物" in getOtherExpenseLabels, and both resolve to
            // icon_bill_csgw_yes.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_csgw_no,
                    R.mipmap.icon_bill_csgw_yes,
                    "超市购物"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xhyp_no,
                    R.mipmap.icon_bill_xhyp_yes,
                    "洗护用品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sdmq_no,
                    R.mipmap.icon_bill_sdmq_yes,
                    "水电燃气"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_dczc_no,
                    R.mipmap.icon_bill_dczc_yes,
                    "打车租车"
                )
            )
            // "培训班" uses the bxb pair, which is reused under "学习进修" in getOtherExpenseLabels.
            // getLabelIconRes maps both texts to icon_bill_bxb_yes.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bxb_no,
                    R.mipmap.icon_bill_bxb_yes,
                    "培训班"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yfkz_no,
                    R.mipmap.icon_bill_yfkz_yes,
                    "衣服裤子"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xmbb_no,
                    R.mipmap.icon_bill_xmbb_yes,
                    "鞋帽包包"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_fz_no, R.mipmap.icon_bill_fz_yes, "房租"))
            add(YDBillLabelBean(R.mipmap.icon_bill_hf_no, R.mipmap.icon_bill_hf_yes, "话费"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lydj_no,
                    R.mipmap.icon_bill_lvdj_yes,
                    "旅游度假"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yyf_no,
                    R.mipmap.icon_bill_yyf_yes,
                    "医药费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_hzsp_no,
                    R.mipmap.icon_bill_hzsp_yes,
                    "化妆饰品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ydjs_no,
                    R.mipmap.icon_bill_ydjs_yes,
                    "运动健身"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xxyl_no,
                    R.mipmap.icon_bill_xxyl_yes,
                    "休闲娱乐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_cwbb_no,
                    R.mipmap.icon_bill_cwbb_yes,
                    "宠物宝贝"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xjzb_no,
                    R.mipmap.icon_bill_xjzb_yes,
                    "孝敬长辈"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_slqk_no,
                    R.mipmap.icon_bill_slqk_yes,
                    "送礼请客"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qtzc_no,
                    R.mipmap.icon_bill_qtzc_yes,
                    "其他支出"
                )
            )
        }
    }

    // 职业收入分类标签
    fun getBasicIncomeLabels(): List<YDBillLabelBean> {
        // Eight entries: the first eight of getIncomeLabels in the same order, without "中奖收入" and
        // "加班收入". Neither method calls the other, so a change to a shared entry has to be made in
        // both.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gjsr_no,
                    R.mipmap.icon_bill_gzsr_yes,
                    "工资收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jjsr_no,
                    R.mipmap.icon_bill_jjsr_yes,
                    "奖金收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jysd_no,
                    R.mipmap.icon_bill_jysd_yes,
                    "经营所得"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lxsr_no,
                    R.mipmap.icon_bill_lxsr_bill,
                    "利息收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jzsr_no,
                    R.mipmap.icon_bill_jzsr_yes,
                    "兼职收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tzsr_no,
                    R.mipmap.icon_bill_tzsr_yes,
                    "投资收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ljsr_no,
                    R.mipmap.icon_bill_ljsr_yes,
                    "礼金收入"
                )
            )
            // "意外来钱" uses the ywzc pair in each list that holds it: income, basic, business
            // income, gift and pet income. It always resolves to icon_bill_ywzc_yes.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ywzc_no,
                    R.mipmap.icon_bill_ywzc_yes,
                    "意外来钱"
                )
            )
        }
    }

    // 事业支出分类标签
    fun getBusinessExpenseLabels(): List<YDBillLabelBean> {
        // The largest group, at 30 entries. Several texts reuse pairs from other lists under new
        // names: "员工工资" takes the pair of "工资收入", "日常饮食" that of "早午晚餐", "差旅费" that of "旅游度假", and
        // "购车费" that of "打车租车". getLabelIconRes maps each such text to the shared second resource.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jhzc_no,
                    R.mipmap.icon_bill_jhzc_yes,
                    "进货支出"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bzhc_no,
                    R.mipmap.icon_bill_bzhc_yes,
                    "包装耗材"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gjsr_no,
                    R.mipmap.icon_bill_gzsr_yes,
                    "员工工资"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ygtc_no,
                    R.mipmap.icon_bill_ygtc_yes,
                    "员工提成"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_fz_no, R.mipmap.icon_bill_fz_yes, "房租"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sdmq_no,
                    R.mipmap.icon_bill_sdmq_yes,
                    "水电煤气"
                )
            )
            // "物业管理费" differs by one character from "物业管理" used in other lists. getLabelIconRes
            // has a separate branch for each, both returning icon_bill_wygl_yes, because matching
            // is on the full text.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_wygl_no,
                    R.mipmap.icon_bill_wygl_yes,
                    "物业管理费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zwwc_no,
                    R.mipmap.icon_bill_zwwc_yes,
                    "日常饮食"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ygfl_no,
                    R.mipmap.icon_bill_ygfl_yes,
                    "员工福利"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ygsb_no,
                    R.mipmap.icon_bill_ygsb_yes,
                    "员工社保"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_hf_no, R.mipmap.icon_bill_hf_yes, "通信费"))
            // "油费" uses the yf pair, and getOtherExpenseLabels uses the same pair under the same
            // text.
            add(YDBillLabelBean(R.mipmap.icon_bill_yf_no, R.mipmap.icon_bill_yf_yes, "油费"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bgyp_no,
                    R.mipmap.icon_bill_bgyp_yes,
                    "办公用品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_kdysf_no,
                    R.mipmap.icon_bill_kdysf_yes,
                    "快递运输费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jtf_no,
                    R.mipmap.icon_bill_jtf_yes,
                    "交通费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lydj_no,
                    R.mipmap.icon_bill_lvdj_yes,
                    "差旅费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zdf_no,
                    R.mipmap.icon_bill_zdf_yes,
                    "招待费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bgsb_no,
                    R.mipmap.icon_bill_bgsb_yes,
                    "办公设备"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_fc_no, R.mipmap.icon_bill_fc_yes, "房产"))
            add(YDBillLabelBean(R.mipmap.icon_bill_sf_no, R.mipmap.icon_bill_sf_yes, "税费"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yyzf_no,
                    R.mipmap.icon_bill_yyzf_yes,
                    "运营杂费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_dczc_no,
                    R.mipmap.icon_bill_dczc_yes,
                    "购车费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zzbs_no,
                    R.mipmap.icon_bill_zzbs_yes,
                    "做账报税"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_fp_no, R.mipmap.icon_bill_fp_yes, "发票"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ggfy_no,
                    R.mipmap.icon_bill_ggfy_yes,
                    "广告费用"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_pttg_no,
                    R.mipmap.icon_bill_pttg_yes,
                    "平台推广"
                )
            )
            // "股东分红" pairs icon_bill_ggfh_no with icon_bill_gdfh_yes. getLabelIconRes returns
            // icon_bill_gdfh_yes for it and for "投资分红" in getInvestmentIncomeLabels, which reuses
            // this pair.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ggfh_no,
                    R.mipmap.icon_bill_gdfh_yes,
                    "股东分红"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lzss_no,
                    R.mipmap.icon_bill_lzss_yes,
                    "烂账损失"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_fkpc_no,
                    R.mipmap.icon_bill_fkpc_yes,
                    "罚款赔偿"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qtzc_no,
                    R.mipmap.icon_bill_qtzc_yes,
                    "其他支出"
                )
            )
        }
    }

    // 事业收入分类标签
    fun getBusinessIncomeLabels(): List<YDBillLabelBean> {
        // Nine entries. The last three, "意外来钱", "投资收入" and "利息收入", reuse the pairs from
        // getIncomeLabels unchanged.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zyywsr_no,
                    R.mipmap.icon_bill_zyywsr_yes,
                    "主营业务收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zlsd_no,
                    R.mipmap.icon_bill_zlsd_yes,
                    "租赁所得"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_fysr_no,
                    R.mipmap.icon_bill_fysr_yes,
                    "副业收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tssr_np,
                    R.mipmap.icon_bill_tssr_yes,
                    "退税收入"
                )
            )
            // getLabelIconRes resolves "卖废品" to icon_bill_mfp_yes, the second resource given here.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_mfp_no,
                    R.mipmap.icon_bill_mfp_yes,
                    "卖废品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_thhq_no,
                    R.mipmap.icon_bill_thtq_yes,
                    "退货退钱"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ywzc_no,
                    R.mipmap.icon_bill_ywzc_yes,
                    "意外来钱"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tzsr_no,
                    R.mipmap.icon_bill_tzsr_yes,
                    "投资收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lxsr_no,
                    R.mipmap.icon_bill_lxsr_bill,
                    "利息收入"
                )
            )
        }
    }

    // 生活支出分类标签
    fun getLifeExpenseLabels(): List<YDBillLabelBean> {
        // 32 entries, the longest list after the business expenses. It mixes daily, entertainment,
        // family, baby, renovation and loan texts, ending with "其他支出".
        return ArrayList<YDBillLabelBean>().apply {
            add(YDBillLabelBean(R.mipmap.icon_bill_hsf_no, R.mipmap.icon_bill_hsf_yes, "伙食费"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sgls_no,
                    R.mipmap.icon_bill_sgls_yes,
                    "水果零食"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_no_yjc_no,
                    R.mipmap.icon_bill_yjc_yes,
                    "烟酒茶"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_wygl_no,
                    R.mipmap.icon_bill_wygl_yes,
                    "物业管理"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zwwc_no,
                    R.mipmap.icon_bill_zwwc_yes,
                    "早午晚餐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_cmyy_no,
                    R.mipmap.icon_bill_cmyy_yes,
                    "柴米油盐"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_fz_no, R.mipmap.icon_bill_fz_yes, "房租"))
            add(YDBillLabelBean(R.mipmap.icon_bill_sdf_no, R.mipmap.icon_bill_sdf_yes, "水电费"))
            add(YDBillLabelBean(R.mipmap.icon_bill_hf_no, R.mipmap.icon_bill_hf_yes, "话费"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ydjs_no,
                    R.mipmap.icon_bill_ydjs_yes,
                    "运动健身"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xxyl_no,
                    R.mipmap.icon_bill_xxyl_yes,
                    "休闲娱乐"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_hb_no, R.mipmap.icon_bill_hb_yes, "红包"))
            add(YDBillLabelBean(R.mipmap.icon_bill_qp_no, R.mipmap.icon_bill_qp_yes, "棋牌"))
            // "聚会" shares the jh pair with "聚会聚餐" in getOtherExpenseLabels, and both texts resolve
            // to icon_bill_jh_yes.
            add(YDBillLabelBean(R.mipmap.icon_bill_jh_no, R.mipmap.icon_bill_jh_yes, "聚会"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qtyl_no,
                    R.mipmap.icon_bill_qtyl_yes,
                    "其他娱乐"
                )
            )
            // "白事" here and "白事收礼" in getGiftIncomeLabels use the same bs pair, and both resolve
            // to icon_bill_bs_yes.
            add(YDBillLabelBean(R.mipmap.icon_bill_bs_no, R.mipmap.icon_bill_bs_yes, "白事"))
            add(YDBillLabelBean(R.mipmap.icon_bill_hj_no, R.mipmap.icon_bill_hj_yes, "婚嫁"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_mmyp_no,
                    R.mipmap.icon_bill_mmyp_yes,
                    "妈妈用品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bbyp_no,
                    R.mipmap.icon_bill_bbyp_yes,
                    "宝宝用品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lydj_no,
                    R.mipmap.icon_bill_lvdj_yes,
                    "旅游度假"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bxb_no,
                    R.mipmap.icon_bill_bxb_yes,
                    "培训班"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ylhl_no,
                    R.mipmap.icon_bill_ylhl_yes,
                    "医疗护理"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bbqt_no,
                    R.mipmap.icon_bill_bbqt_yes,
                    "宝宝其他"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ggjt_no,
                    R.mipmap.icon_bill_ggjt_yes,
                    "公共交通"
                )
            )
            // "医疗费" reuses the yyf pair of "医药费" in getExpenseLabels. getLabelIconRes has a branch
            // for each of these texts and for "医疗保健", all returning icon_bill_yyf_yes.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yyf_no,
                    R.mipmap.icon_bill_yyf_yes,
                    "医疗费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zxcl_no,
                    R.mipmap.icon_bill_zxcl_yes,
                    "装修材料"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zxgr_no,
                    R.mipmap.icon_bill_zxgr_yes,
                    "装修工人"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jdjj_no,
                    R.mipmap.icon_bill_jdjj_yes,
                    "家电家具"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ywds_no,
                    R.mipmap.icon_bill_ywds_yes,
                    "意外丢失"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_cdfd_no,
                    R.mipmap.icon_bill_cdfd_yes,
                    "车贷房贷"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_glbx_no,
                    R.mipmap.icon_bill_glbx_yes,
                    "各类保险"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qtzc_no,
                    R.mipmap.icon_bill_qtzc_yes,
                    "其他支出"
                )
            )
        }
    }

    // 礼金收入分类标签
    fun getGiftIncomeLabels(): List<YDBillLabelBean> {
        // 17 entries combining general income texts with gift texts. Like the other list methods,
        // it returns a new ArrayList each call.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gjsr_no,
                    R.mipmap.icon_bill_gzsr_yes,
                    "工资收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jjsr_no,
                    R.mipmap.icon_bill_jjsr_yes,
                    "奖金收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jysd_no,
                    R.mipmap.icon_bill_jysd_yes,
                    "经营所得"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lxsr_no,
                    R.mipmap.icon_bill_lxsr_bill,
                    "利息收入"
                )
            )
            // "理财收入" reuses the tzsr pair of "投资收入", and both texts resolve to icon_bill_tzsr_yes.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tzsr_no,
                    R.mipmap.icon_bill_tzsr_yes,
                    "理财收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ljsr_no,
                    R.mipmap.icon_bill_ljsr_yes,
                    "礼金收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ywzc_no,
                    R.mipmap.icon_bill_ywzc_yes,
                    "意外来钱"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_mysl_no,
                    R.mipmap.icon_bill_mysl_yes,
                    "满月收礼"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jbsr_no,
                    R.mipmap.icon_bill_jbsr_bill,
                    "加班收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jzsr_no,
                    R.mipmap.icon_bill_jzsr_yes,
                    "兼职收入"
                )
            )
            // Gift texts such as "乔迁收礼", "升学收礼", "婚嫁收礼" and "寿辰收礼" each have their own when branch
            // and resource.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qqsl_no,
                    R.mipmap.icon_bill_qqsl_yes,
                    "乔迁收礼"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sxsl_no,
                    R.mipmap.icon_bill_sxsl_yes,
                    "升学收礼"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bs_no,
                    R.mipmap.icon_bill_bs_yes,
                    "白事收礼"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_hjsl_no,
                    R.mipmap.icon_bill_hjsl_yes,
                    "婚嫁收礼"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_scsl_no,
                    R.mipmap.icon_bill_scsl_yes,
                    "寿辰收礼"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zjsr_no,
                    R.mipmap.icon_bill_zjsr_yes,
                    "中奖收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jysd_no,
                    R.mipmap.icon_bill_jysd_yes,
                    "经营所得"
                )
            )
        }
    }

    // 宠物支出分类标签
    fun getPetExpenseLabels(): List<YDBillLabelBean> {
        // 18 entries. "珍藏玩具" reuses the ydjs pair of "运动健身", and "洗护用品" reuses the xhyp pair from
        // getHomeExpenseLabels. This list ends with "旅游度假" rather than "其他支出".
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ddjy_no,
                    R.mipmap.icon_bill_ddjy_yes,
                    "淡定绝育"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_dqtj_no,
                    R.mipmap.icon_bill_dqtj_yes,
                    "定期体检"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bjyp_no,
                    R.mipmap.icon_bill_bjyp_yes,
                    "保健药品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qjgj_no,
                    R.mipmap.icon_bill_qjgj_yes,
                    "清洁工具"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ymdz_no,
                    R.mipmap.icon_bill_ymdz_yes,
                    "疫苗打针"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_nwqc_no,
                    R.mipmap.icon_bill_nwqc_yes,
                    "内外驱虫"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sfwj_no,
                    R.mipmap.icon_bill_sfwj_yes,
                    "舒服窝具"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_kafs_no,
                    R.mipmap.icon_bill_kafs_yes,
                    "可爱服饰"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gjwj_no,
                    R.mipmap.icon_bill_gjwj_yes,
                    "干净碗具"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ydjs_no,
                    R.mipmap.icon_bill_ydjs_yes,
                    "珍藏玩具"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lsjl_no,
                    R.mipmap.icon_bill_lsjl_yes,
                    "零食奖励"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_hwzb_no,
                    R.mipmap.icon_bill_hwzb_yes,
                    "户外装备"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xhyp_no,
                    R.mipmap.icon_bill_xhyp_yes,
                    "洗护用品"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yzzl_no,
                    R.mipmap.icon_bill_yzzl_yes,
                    "优质主粮"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tyhj_no,
                    R.mipmap.icon_bill_tyhj_yes,
                    "托运回家"
                )
            )
            // "寄养" resolves to icon_bill_jy_yes. A text with no branch in getLabelIconRes would
            // instead get its default.
            add(YDBillLabelBean(R.mipmap.icon_bill_jy_no, R.mipmap.icon_bill_jy_yes, "寄养"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gzfy_no,
                    R.mipmap.icon_bill_gzfy_yes,
                    "购置费用"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lydj_no,
                    R.mipmap.icon_bill_lvdj_yes,
                    "旅游度假"
                )
            )
        }
    }

    // 宠物收入分类标签
    fun getPetIncomeLabels(): List<YDBillLabelBean> {
        // Five entries: "宠物寄卖" first, then four income texts with the same pairs they carry in
        // getIncomeLabels.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_cwjm_no,
                    R.mipmap.icon_bill_cwjm_yes,
                    "宠物寄卖"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ljsr_no,
                    R.mipmap.icon_bill_ljsr_yes,
                    "礼金收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ywzc_no,
                    R.mipmap.icon_bill_ywzc_yes,
                    "意外来钱"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jzsr_no,
                    R.mipmap.icon_bill_jzsr_yes,
                    "兼职收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jjsr_no,
                    R.mipmap.icon_bill_jjsr_yes,
                    "奖金收入"
                )
            )
        }
    }

    // 其他支出分类标签
    fun getOtherExpenseLabels(): List<YDBillLabelBean> {
        // 20 entries that reuse many expense pairs under new texts. For example, "利息支出" takes the
        // pair of "利息收入", "房屋物管" takes wygl, "公交打车" takes dczc and "医疗保健" takes yyf.
        // getLabelIconRes has a branch for each of these texts.
        return ArrayList<YDBillLabelBean>().apply {
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_tzks_no,
                    R.mipmap.icon_bill_tzks_yes,
                    "投资亏损"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lxsr_no,
                    R.mipmap.icon_bill_lxsr_bill,
                    "利息支出"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sxf_no,
                    R.mipmap.icon_bill_sxf_yes,
                    "手续费"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zwwc_no,
                    R.mipmap.icon_bill_zwwc_yes,
                    "早午晚餐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jh_no,
                    R.mipmap.icon_bill_jh_yes,
                    "聚会聚餐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_wygl_no,
                    R.mipmap.icon_bill_wygl_yes,
                    "房屋物管"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sdmq_no,
                    R.mipmap.icon_bill_sdmq_yes,
                    "水电煤气"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_hf_no, R.mipmap.icon_bill_hf_yes, "通讯网络"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_sgls_no,
                    R.mipmap.icon_bill_sgls_yes,
                    "水果零食"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_no_yjc_no,
                    R.mipmap.icon_bill_yjc_yes,
                    "烟酒茶"
                )
            )
            // "日常购物" uses the csgw pair of "超市购物", and both resolve to icon_bill_csgw_yes.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_csgw_no,
                    R.mipmap.icon_bill_csgw_yes,
                    "日常购物"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yyf_no,
                    R.mipmap.icon_bill_yyf_yes,
                    "医疗保健"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_dczc_no,
                    R.mipmap.icon_bill_dczc_yes,
                    "公交打车"
                )
            )
            add(YDBillLabelBean(R.mipmap.icon_bill_yf_no, R.mipmap.icon_bill_yf_yes, "油费"))
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_lzss_no,
                    R.mipmap.icon_bill_lzss_yes,
                    "烂账损失"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xxyl_no,
                    R.mipmap.icon_bill_xxyl_yes,
                    "休闲娱乐"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_rqwl_no,
                    R.mipmap.icon_bill_rqwl_yes,
                    "人情往来"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_bxb_no,
                    R.mipmap.icon_bill_bxb_yes,
                    "学习进修"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ywds_no,
                    R.mipmap.icon_bill_ywds_yes,
                    "意外丢失"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_qtzc_no,
                    R.mipmap.icon_bill_qtzc_yes,
                    "其他支出"
                )
            )
        }
    }

    // 投资收入分类标签
    fun getInvestmentIncomeLabels(): List<YDBillLabelBean> {
        // 12 entries. "银行理财收益", "基金收益", "股票收益", "债券收益" and "项目投资收益" use pairs found in no other
        // list here. The rest reuse income pairs.
        return ArrayList<YDBillLabelBean>().apply {
            // The second resource, icon_bill_yhlcsy_yes, is also the value getLabelIconRes returns
            // for any unmatched text. An unknown label and this one therefore resolve to the same
            // resource.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_yhlcsy_no,
                    R.mipmap.icon_bill_yhlcsy_yes,
                    "银行理财收益"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jjsy_no,
                    R.mipmap.icon_bill_jjsy_yes,
                    "基金收益"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gpsy_no,
                    R.mipmap.icon_bill_gpsy_yes,
                    "股票收益"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zqsy_no,
                    R.mipmap.icon_bill_zqsy_yes,
                    "债券收益"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_gjsr_no,
                    R.mipmap.icon_bill_gzsr_yes,
                    "工资收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jysd_no,
                    R.mipmap.icon_bill_jysd_yes,
                    "经营所得"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jjsr_no,
                    R.mipmap.icon_bill_jjsr_yes,
                    "奖金收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_jzsr_no,
                    R.mipmap.icon_bill_jzsr_yes,
                    "兼职收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_xmtzsy_no,
                    R.mipmap.icon_bill_xmtzsy_yes,
                    "项目投资收益"
                )
            )
            // "投资分红" reuses the pair of "股东分红", and both resolve to icon_bill_gdfh_yes.
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ggfh_no,
                    R.mipmap.icon_bill_gdfh_yes,
                    "投资分红"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_zjsr_no,
                    R.mipmap.icon_bill_zjsr_yes,
                    "中奖收入"
                )
            )
            add(
                YDBillLabelBean(
                    R.mipmap.icon_bill_ljsr_no,
                    R.mipmap.icon_bill_ljsr_yes,
                    "礼金收入"
                )
            )
        }
    }

    // 根据标签名称获取选中状态的图标
    fun getLabelIconRes(label: String): Int {
        // Compares the whole text against each branch with String equality, and the first equal
        // branch wins. Each branch returns the resource a list method passes as second argument
        // for that text; for example, "差旅费" gives icon_bill_lvdj_yes. Any other text falls to else
        // and gets icon_bill_yhlcsy_yes, the same as "银行理财收益": a label typed by the user, an empty
        // string, or a spelling that differs by one character. "管理分类" has a branch even though no
        // list method here adds it.
        return when (label) {
            "快递运输费" -> R.mipmap.icon_bill_kdysf_yes
            "私家车费用" -> R.mipmap.icon_bill_sjcfy_yes
            "银行理财收益" -> R.mipmap.icon_bill_yhlcsy_yes
            "主营业务收入" -> R.mipmap.icon_bill_zyywsr_yes
            "项目投资收益" -> R.mipmap.icon_bill_xmtzsy_yes
            "发票" -> R.mipmap.icon_bill_fp_yes
            "婚嫁" -> R.mipmap.icon_bill_hj_yes
            "寄养" -> R.mipmap.icon_bill_jy_yes
            "房产" -> R.mipmap.icon_bill_fc_yes
            "房租" -> R.mipmap.icon_bill_fz_yes
            "棋牌" -> R.mipmap.icon_bill_qp_yes
            "油费" -> R.mipmap.icon_bill_yf_yes
            "白事" -> R.mipmap.icon_bill_bs_yes
            "税费" -> R.mipmap.icon_bill_sf_yes
            "红包" -> R.mipmap.icon_bill_hb_yes
            "聚会" -> R.mipmap.icon_bill_jh_yes
            "话费" -> R.mipmap.icon_bill_hf_yes
            "交通费" -> R.mipmap.icon_bill_jtf_yes
            "伙食费" -> R.mipmap.icon_bill_hsf_yes
            "卖废品" -> R.mipmap.icon_bill_mfp_yes
            "医疗费" -> R.mipmap.icon_bill_yyf_yes
            "医药费" -> R.mipmap.icon_bill_yyf_yes
            "培训班" -> R.mipmap.icon_bill_bxb_yes
            "差旅费" -> R.mipmap.icon_bill_lvdj_yes
            "招待费" -> R.mipmap.icon_bill_zdf_yes
            "手续费" -> R.mipmap.icon_bill_sxf_yes
            "水电费" -> R.mipmap.icon_bill_sdf_yes
            "烟酒茶" -> R.mipmap.icon_bill_yjc_yes
            "购车费" -> R.mipmap.icon_bill_dczc_yes
            "通信费" -> R.mipmap.icon_bill_hf_yes
            "中奖收入" -> R.mipmap.icon_bill_zjsr_yes
            "人情往来" -> R.mipmap.icon_bill_rqwl_yes
            "保健药品" -> R.mipmap.icon_bill_bjyp_yes
            "债券收益" -> R.mipmap.icon_bill_zqsy_yes
            "乔迁收礼" -> R.mipmap.icon_bill_qqsl_yes
            "优质主粮" -> R.mipmap.icon_bill_yzzl_yes
            "休闲娱乐" -> R.mipmap.icon_bill_xxyl_yes
            "公交打车" -> R.mipmap.icon_bill_dczc_yes
            "其他娱乐" -> R.mipmap.icon_bill_qtyl_yes
            "其他支出" -> R.mipmap.icon_bill_qtzc_yes
            "公共交通" -> R.mipmap.icon_bill_ggjt_yes
            "内外驱虫" -> R.mipmap.icon_bill_nwqc_yes
            "做账报税" -> R.mipmap.icon_bill_zzbs_yes
            "副业收入" -> R.mipmap.icon_bill_fysr_yes
            "办公用品" -> R.mipmap.icon_bill_bgyp_yes
            "利息支出" -> R.mipmap.icon_bill_lxsr_bill
            "利息收入" -> R.mipmap.icon_bill_lxsr_bill
            "办公设备" -> R.mipmap.icon_bill_bgsb_yes
            "兼职收入" -> R.mipmap.icon_bill_jzsr_yes
            "化妆饰品" -> R.mipmap.icon_bill_hzsp_yes
            "升学收礼" -> R.mipmap.icon_bill_sxsl_yes
            "加班收入" -> R.mipmap.icon_bill_jbsr_bill
            "医疗保健" -> R.mipmap.icon_bill_yyf_yes
            "医疗护理" -> R.mipmap.icon_bill_ylhl_yes
            "员工工资" -> R.mipmap.icon_bill_gzsr_yes
            "员工提成" -> R.mipmap.icon_bill_ygtc_yes
            "员工社保" -> R.mipmap.icon_bill_ygsb_yes
            "员工福利" -> R.mipmap.icon_bill_ygfl_yes
            "包装耗材" -> R.mipmap.icon_bill_bzhc_yes
            "可爱服饰" -> R.mipmap.icon_bill_kafs_yes
            "各类保险" -> R.mipmap.icon_bill_glbx_yes
            "妈妈用品" -> R.mipmap.icon_bill_mmyp_yes
            "基金收益" -> R.mipmap.icon_bill_jjsy_yes
            "婚嫁收礼" -> R.mipmap.icon_bill_hjsl_yes
            "学习进修" -> R.mipmap.icon_bill_bxb_yes
            "奖金收入" -> R.mipmap.icon_bill_jjsr_yes
            "宝宝其他" -> R.mipmap.icon_bill_bbqt_yes
            "宝宝用品" -> R.mipmap.icon_bill_bbyp_yes
            "孝敬长辈" -> R.mipmap.icon_bill_xjzb_yes
            "定期体检" -> R.mipmap.icon_bill_dqtj_yes
            "宠物寄卖" -> R.mipmap.icon_bill_cwjm_yes
            "宠物宝贝" -> R.mipmap.icon_bill_cwbb_yes
            "家电家具" -> R.mipmap.icon_bill_jdjj_yes
            "寿辰收礼" -> R.mipmap.icon_bill_scsl_yes
            "干净碗具" -> R.mipmap.icon_bill_gjwj_yes
            "平台推广" -> R.mipmap.icon_bill_pttg_yes
            "广告费用" -> R.mipmap.icon_bill_ggfy_yes
            "工资收入" -> R.mipmap.icon_bill_gzsr_yes
            "意外丢失" -> R.mipmap.icon_bill_ywds_yes
            "意外来钱" -> R.mipmap.icon_bill_ywzc_yes
            "户外装备" -> R.mipmap.icon_bill_hwzb_yes
            "房屋物管" -> R.mipmap.icon_bill_wygl_yes
            "托运回家" -> R.mipmap.icon_bill_tyhj_yes
            "打车租车" -> R.mipmap.icon_bill_dczc_yes
            "投资亏损" -> R.mipmap.icon_bill_tzks_yes
            "投资分红" -> R.mipmap.icon_bill_gdfh_yes
            "投资收入" -> R.mipmap.icon_bill_tzsr_yes
            "早午晚餐" -> R.mipmap.icon_bill_zwwc_yes
            "日常用品" -> R.mipmap.icon_bill_rcyp_yes
            "日常购物" -> R.mipmap.icon_bill_csgw_yes
            "日常饮食" -> R.mipmap.icon_bill_zwwc_yes
            "旅游度假" -> R.mipmap.icon_bill_lvdj_yes
            "柴米油盐" -> R.mipmap.icon_bill_cmyy_yes
            "水果零食" -> R.mipmap.icon_bill_sgls_yes
            "水电煤气" -> R.mipmap.icon_bill_sdmq_yes
            "水电燃气" -> R.mipmap.icon_bill_sdmq_yes
            "洗护用品" -> R.mipmap.icon_bill_xhyp_yes
            "淡定绝育" -> R.mipmap.icon_bill_ddjy_yes
            "清洁工具" -> R.mipmap.icon_bill_qjgj_yes
            "满月收礼" -> R.mipmap.icon_bill_mysl_yes
            "物业管理" -> R.mipmap.icon_bill_wygl_yes
            "烂账损失" -> R.mipmap.icon_bill_lzss_yes
            "珍藏玩具" -> R.mipmap.icon_bill_ydjs_yes
            "理财收入" -> R.mipmap.icon_bill_tzsr_yes
            "白事收礼" -> R.mipmap.icon_bill_bs_yes
            "疫苗打针" -> R.mipmap.icon_bill_ymdz_yes
            "礼金收入" -> R.mipmap.icon_bill_ljsr_yes
            "租赁所得" -> R.mipmap.icon_bill_zlsd_yes
            "管理分类" -> R.mipmap.icon_bill_glfl_yes
            "维修保养" -> R.mipmap.icon_bill_wxby_yes
            "罚款赔偿" -> R.mipmap.icon_bill_fkpc_yes
            "聚会聚餐" -> R.mipmap.icon_bill_jh_yes
            "经营所得" -> R.mipmap.icon_bill_jysd_yes
            "股东分红" -> R.mipmap.icon_bill_gdfh_yes
            "股票收益" -> R.mipmap.icon_bill_gpsy_yes
            "舒服窝具" -> R.mipmap.icon_bill_sfwj_yes
            "装修工人" -> R.mipmap.icon_bill_zxgr_yes
            "装修材料" -> R.mipmap.icon_bill_zxcl_yes
            "衣服裤子" -> R.mipmap.icon_bill_yfkz_yes
            "超市购物" -> R.mipmap.icon_bill_csgw_yes
            "购置费用" -> R.mipmap.icon_bill_gzfy_yes
            "运动健身" -> R.mipmap.icon_bill_ydjs_yes
            "退税收入" -> R.mipmap.icon_bill_tssr_yes
            "车贷房贷" -> R.mipmap.icon_bill_cdfd_yes
            "送礼请客" -> R.mipmap.icon_bill_slqk_yes
            "运营杂费" -> R.mipmap.icon_bill_yyzf_yes
            "进货支出" -> R.mipmap.icon_bill_jhzc_yes
            "退货退钱" -> R.mipmap.icon_bill_thtq_yes
            "通讯网络" -> R.mipmap.icon_bill_hf_yes
            "鞋帽包包" -> R.mipmap.icon_bill_xmbb_yes
            "零食奖励" -> R.mipmap.icon_bill_lsjl_yes
            "物业管理费" -> R.mipmap.icon_bill_wygl_yes
            else -> R.mipmap.icon_bill_yhlcsy_yes
        }
    }

}
