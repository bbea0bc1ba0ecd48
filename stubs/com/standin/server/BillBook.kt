// Stand-in for the app's backend (getBaseUrl(1)) and the pet data API (getBaseUrl(2)): the bill book of StandInServer, kept in memory per user.
package com.standin.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** A request the bill book refuses; the server answers it with code 400 and this message. */
internal class BadRequest(message: String) : Exception(message)

/**
 * The bills of every user. billType 1 is income (收入) and 2 expense (支出), as the app's screens use them;
 * booksType is the account book (1 标准账本 ... 6 理财账本). All bills of one user, book and date share one
 * daily bill id, which `delDailyBill` deletes at once. Callers hold the server's lock.
 */
internal class BillBook {
    class Bill(val id: Long, val userId: Int, val appSource: String, val createTime: String) {
        var dailyBillId = 0L
        var billType = 1
        var billAmount: BigDecimal = BigDecimal.ZERO
        var booksType = 1
        var billDate: LocalDate = LocalDate.now()
        var billName = ""
        var remarks = ""
        var tagName = ""
        var updateTime = createTime
    }

    private val bills = ArrayList<Bill>()
    private val days = HashMap<String, Long>()
    private val dayCreated = HashMap<Long, String>()
    private var nextId = 1000L

    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val weekDays = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

    private fun now() = LocalDateTime.now().format(timeFormat)

    private fun dayId(userId: Int, booksType: Int, date: LocalDate): Long =
        days.getOrPut("$userId/$booksType/$date") { (nextId++).also { dayCreated[it] = now() } }

    /** Creates a bill from a YDSingleBillBean or a YDAllLocalBillCommitBean.UserAccount. */
    fun create(userId: Int, appSource: String, body: JsonObject): Bill {
        val bill = Bill(nextId++, userId, appSource, now())
        fill(bill, body)
        bills.add(bill)
        return bill
    }

    /** Stores every bill of an upload, or none when one of them is refused. */
    fun createAll(userId: Int, appSource: String, bodies: List<JsonObject>): List<Bill> {
        bodies.forEach { BillBook().create(userId, appSource, it) }
        return bodies.map { create(userId, appSource, it) }
    }

    /** Applies an edited YDSingleBillBean to the user's bill with its `id`; answers the bill's month. */
    fun update(userId: Int, body: JsonObject): Map<String, Any?> {
        val id = body.long("id") ?: throw BadRequest("账单ID不能为空")
        val bill = bills.find { it.id == id && it.userId == userId } ?: throw BadRequest("账单不存在")
        fill(bill, body)
        bill.updateTime = now()
        return monthly(userId, YearMonth.from(bill.billDate), bill.booksType)
    }

    private fun fill(bill: Bill, body: JsonObject) {
        val type = body.int("billType") ?: 0
        if (type != 1 && type != 2) throw BadRequest("账单类型错误")
        val amount = try {
            body.get("billAmount")?.takeIf { !it.isJsonNull }?.asString?.let { BigDecimal(it) }
        } catch (e: NumberFormatException) { null }
        if (amount == null || amount.signum() <= 0) throw BadRequest("账单金额错误")
        val date = try {
            LocalDate.parse(body.str("billDate"))
        } catch (e: Exception) { throw BadRequest("账单日期错误") }
        val name = body.str("billName").trim()
        if (name.isEmpty()) throw BadRequest("账单名称不能为空")
        bill.billType = type
        bill.billAmount = amount.setScale(2, RoundingMode.HALF_UP)
        bill.booksType = body.int("booksType") ?: 1
        bill.billDate = date
        bill.billName = name
        bill.remarks = body.str("remarks")
        bill.tagName = body.str("tagName")
        bill.dailyBillId = dayId(bill.userId, bill.booksType, date)
    }

    fun delete(userId: Int, id: Long) {
        if (!bills.removeIf { it.id == id && it.userId == userId }) throw BadRequest("账单不存在")
    }

    fun deleteDay(userId: Int, dailyBillId: Long) {
        if (!bills.removeIf { it.dailyBillId == dailyBillId && it.userId == userId }) throw BadRequest("账单不存在")
    }

    /** YDHomeBillBean for the month: days newest first, each with its bills and totals. */
    fun monthly(userId: Int, month: YearMonth, booksType: Int): Map<String, Any?> {
        val mine = bills.filter { it.userId == userId && it.booksType == booksType && YearMonth.from(it.billDate) == month }
        val dayList = mine.groupBy { it.billDate }.toSortedMap(compareByDescending { it }).map { (date, list) ->
            val dailyId = list[0].dailyBillId
            mapOf(
                "appSource" to list[0].appSource, "id" to dailyId, "userId" to userId,
                "billDate" to date.format(DateTimeFormatter.ofPattern("MM月dd日")),
                "createTime" to dayCreated[dailyId], "updateTime" to list.maxOf { it.updateTime },
                "incomeAmount" to money(sum(list, 1)), "expenditureAmount" to money(sum(list, 2)),
                "weekFlag" to weekDays[date.dayOfWeek.value - 1],
                "userAccountBooks" to list.sortedBy { it.id }.map { homeBook(it) }
            )
        }
        return mapOf(
            "dailyBillDetailList" to dayList,
            "totalExpenditureAmount" to money(sum(mine, 2)), "totalIncomeAmount" to money(sum(mine, 1)),
            "lastMonth" to month.minusMonths(1).toString(), "nextMonth" to month.plusMonths(1).toString()
        )
    }

    private fun homeBook(b: Bill) = mapOf(
        "appSource" to b.appSource, "dailyBillId" to b.dailyBillId, "id" to b.id, "userId" to b.userId,
        "createTime" to b.createTime, "updateTime" to b.updateTime, "billType" to b.billType,
        "billAmount" to money(b.billAmount), "booksType" to b.booksType, "billDate" to b.billDate.toString(),
        "remarks" to b.remarks, "billTypeName" to typeName(b.billType), "billName" to b.billName, "tagName" to b.tagName
    )

    /** YDSingleBillBean of a bill. */
    fun single(b: Bill) = mapOf(
        "billName" to b.billName, "billType" to b.billType, "billTypeName" to typeName(b.billType),
        "billAmount" to b.billAmount, "booksType" to b.booksType, "remarks" to b.remarks, "tagName" to b.tagName,
        "chooseMonth" to YearMonth.from(b.billDate).toString(), "billDate" to b.billDate.toString(),
        "dailyBillId" to b.dailyBillId, "id" to b.id
    )

    /** A page of bills: filters billType, booksType, startDate..endDate; sortField bill_date or bill_amount, newest/largest first. */
    fun page(userId: Int, q: Map<String, String>): List<Map<String, Any?>> {
        val pageNum = q.intParam("pageNum") ?: 1
        val pageSize = q.intParam("pageSize") ?: 10
        if (pageNum < 1 || pageSize < 1) throw BadRequest("分页参数错误")
        val type = q.intParam("billType")
        val books = q.intParam("booksType")
        val start = q.dateParam("startDate")
        val end = q.dateParam("endDate")
        val order = when (q["sortField"] ?: "bill_date") {
            "bill_date" -> compareByDescending<Bill> { it.billDate }.thenByDescending { it.id }
            "bill_amount" -> compareByDescending<Bill> { it.billAmount }.thenByDescending { it.billDate }
            else -> throw BadRequest("排序字段错误")
        }
        return bills.asSequence()
            .filter { it.userId == userId && (type == null || it.billType == type) && (books == null || it.booksType == books) }
            .filter { (start == null || !it.billDate.isBefore(start)) && (end == null || !it.billDate.isAfter(end)) }
            .sortedWith(order).drop((pageNum - 1) * pageSize).take(pageSize).map { single(it) }.toList()
    }

    /**
     * YDBillChartBean for statisticsMode 2 (year + monthly: one point a day), 1 (year: one point a month)
     * or 0 (startDate..endDate: one point a day, or a month when the range is longer than 62 days), for
     * billType 1 (income), 2 (expense) or 3 (balance, income minus expense).
     */
    fun statistics(userId: Int, q: Map<String, String>): Map<String, Any?> {
        val type = q.intParam("billType") ?: throw BadRequest("账单类型不能为空")
        if (type !in 1..3) throw BadRequest("账单类型错误")
        val mode = q.intParam("statisticsMode") ?: 2
        val start: LocalDate
        val end: LocalDate
        var monthly = false
        when (mode) {
            2 -> {
                val ym = try {
                    YearMonth.of(q.intParam("year") ?: throw BadRequest("年份不能为空"), q.intParam("monthly") ?: throw BadRequest("月份不能为空"))
                } catch (e: java.time.DateTimeException) { throw BadRequest("月份错误") }
                start = ym.atDay(1); end = ym.atEndOfMonth()
            }
            1 -> {
                val year = q.intParam("year") ?: throw BadRequest("年份不能为空")
                start = LocalDate.of(year, 1, 1); end = LocalDate.of(year, 12, 31); monthly = true
            }
            0 -> {
                start = q.dateParam("startDate") ?: throw BadRequest("开始日期不能为空")
                end = q.dateParam("endDate") ?: throw BadRequest("结束日期不能为空")
                if (end.isBefore(start)) throw BadRequest("结束日期不能早于开始日期")
                monthly = ChronoUnit.DAYS.between(start, end) > 62
            }
            else -> throw BadRequest("统计方式错误")
        }
        val mine = bills.filter { it.userId == userId && !it.billDate.isBefore(start) && !it.billDate.isAfter(end) && (type == 3 || it.billType == type) }
        fun amount(b: Bill) = if (type == 3 && b.billType == 2) b.billAmount.negate() else b.billAmount

        val points = ArrayList<Map<String, Any?>>()
        var from = start
        while (!from.isAfter(end)) {
            val monthEnd = YearMonth.from(from).atEndOfMonth()
            val to = if (!monthly) from else if (monthEnd.isBefore(end)) monthEnd else end
            val index = when {
                mode == 2 -> from.dayOfMonth.toString()
                mode == 1 -> from.monthValue.toString()
                monthly -> YearMonth.from(from).toString()
                else -> from.format(DateTimeFormatter.ofPattern("MM-dd"))
            }
            val inPeriod = mine.filter { !it.billDate.isBefore(from) && !it.billDate.isAfter(to) }
            points.add(mapOf("statisticsAmount" to money(inPeriod.fold(BigDecimal.ZERO) { s, b -> s + amount(b) }),
                "index" to index, "indexStartDate" to from.toString(), "indexEndDate" to to.toString()))
            from = to.plusDays(1)
        }
        val total = mine.fold(BigDecimal.ZERO) { s, b -> s + amount(b) }
        fun shares(key: (Bill) -> String, nameField: String) = mine.filter { key(it).isNotEmpty() }.groupBy(key)
            .mapValues { (_, list) -> list.fold(BigDecimal.ZERO) { s, b -> s + amount(b) } }
            .entries.sortedByDescending { it.value.abs() }.let { entries ->
                val whole = entries.fold(BigDecimal.ZERO) { s, e -> s + e.value.abs() }
                entries.map { (name, sum) ->
                    val ratio = if (whole.signum() == 0) BigDecimal.ZERO else sum.abs().divide(whole, 4, RoundingMode.HALF_UP)
                    mapOf(nameField to name, "totalAmount" to money(sum), "ratio" to ratio.toDouble(),
                        "percentage" to ratio.movePointRight(2).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%")
                }
            }
        return mapOf(
            "tagStatisticsList" to shares({ it.tagName }, "tagName"),
            "typeStatisticsList" to shares({ it.billName }, "billName"),
            "statisticsDataList" to points,
            "totalAmount" to money(total),
            "averageAmount" to money(total.divide(BigDecimal(points.size), 2, RoundingMode.HALF_UP)),
            "startDate" to start.toString(), "endDate" to end.toString(), "billType" to type
        )
    }

    private fun sum(list: List<Bill>, type: Int) = list.filter { it.billType == type }.fold(BigDecimal.ZERO) { s, b -> s + b.billAmount }
    private fun money(v: BigDecimal) = v.setScale(2, RoundingMode.HALF_UP).toPlainString()
    private fun typeName(type: Int) = if (type == 1) "收入" else "支出"
}

private fun JsonObject.field(name: String): JsonElement? = get(name)?.takeIf { !it.isJsonNull }
internal fun JsonObject.str(name: String): String = field(name)?.asString ?: ""
internal fun JsonObject.int(name: String): Int? = try { field(name)?.asString?.toInt() } catch (e: NumberFormatException) { null }
internal fun JsonObject.long(name: String): Long? = try { field(name)?.asString?.toLong() } catch (e: NumberFormatException) { null }

internal fun Map<String, String>.intParam(name: String): Int? =
    this[name]?.let { it.toIntOrNull() ?: throw BadRequest("参数错误：$name") }

internal fun Map<String, String>.dateParam(name: String): LocalDate? =
    this[name]?.let { try { LocalDate.parse(it) } catch (e: Exception) { throw BadRequest("日期格式错误：$name") } }
