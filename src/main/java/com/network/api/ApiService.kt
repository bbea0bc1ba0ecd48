/*
 * Declares the app's HTTP endpoints as suspend functions for Retrofit to implement, with each path
 * resolved against the base URL of the Retrofit instance that creates the service. Account, bill,
 * config and feedback calls return the shared ApiResponse wrapper. The pet calls return their own
 * response types, unwrapped, and pass an appkey query.
 */
package com.network.api

import com.js.battery.qygj.ui.account.bean.YDAllLocalBillCommitBean
import com.js.battery.qygj.ui.account.bean.YDBillChartBean
import com.js.battery.qygj.ui.account.bean.YDHomeBillBean
import com.js.battery.qygj.ui.account.bean.YDSingleBillBean
import com.data.model.AgreementItem
import com.data.model.ConfigInfoRequest
import com.data.model.ConfigInfoResponse
import com.data.model.FeedbackRequest
import com.data.model.LoginData
import com.data.model.PetListResponse
import com.data.model.PetQueryResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 对外接口定义
 */
interface ApiService {
    /**
     * Phone number and code travel in the query string despite the POST verb, and every entry of
     * params becomes a request header.
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun loginByPhone(
        @Query("phoneNumber") phoneNumber: String,
        @Query("code") code: String,
        @HeaderMap params: MutableMap<String, Any>,
    ): ApiResponse<LoginData>

    /**
     * Retrofit binds arguments by annotation, so putting the header map first here matters only to
     * callers.
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @HeaderMap params: MutableMap<String, Any>,
        @Query("phoneNumber") phoneNumber: String,
        @Query("from") from: String,
    ): ApiResponse<Any>

    //游客注册/获取游客信息
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerTourist(
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
        @Header("reqimei") reqimei: String
    ): ApiResponse<LoginData>

    /**
     * page and pagesize pick the slice of results for the given type.
     */
    @GET("pet/byclass")
    suspend fun getPetsByClass(
        @Query("appkey") appkey: String,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): PetListResponse

    /**
     * The Kotlin parameter bookType is sent as the booksType query key.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/monthlyList.json")
    suspend fun getMonthlyBills(
        @Query("month") month: String,
        @Query("booksType") bookType: Int,
    ): ApiResponse<YDHomeBillBean>

    /**
     * Updates a bill. Same path as saveBill; only the HTTP verb tells them apart, PUT here and POST there.
     */
    @PUT("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun updateBill(@Body bean: YDSingleBillBean): ApiResponse<YDHomeBillBean>

    /**
     * All local bills go in one request body, and the untyped result only signals success.
     */
    @POST("ntyyap/agmbrv/user/accountBooks/batchCreate.json")
    suspend fun batchCreateBills(@Body bean: YDAllLocalBillCommitBean): ApiResponse<Any>

    @GET("pet/query")
    suspend fun queryPets(
        @Query("appkey") appkey: String,
        @Query("name") name: String
    ): PetQueryResponse

    /**
     * Deletes the bill with this id and leaves the response untyped.
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/{id}.json")
    suspend fun deleteBill(@Path("id") id: Long): ApiResponse<Any>

    /**
     * Unlike updateBill, this leaves the response data untyped.
     */
    @POST("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun saveBill(@Body bean: YDSingleBillBean): ApiResponse<Any>

    /**
     * The Kotlin name id binds to the dailyBillId placeholder, which sits under delDailyBill
     * rather than directly under accountBooks as in deleteBill.
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/delDailyBill/{dailyBillId}.json")
    suspend fun deleteDailyBill(@Path("dailyBillId") id: Long): ApiResponse<Any>

    @GET("ntyyap/agmbrv/user/accountBooks/page.json")
    suspend fun getBillPage(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<List<YDSingleBillBean>>

    @GET("ntyyap/agmbrv/user/accountBooks/statistics.json")
    suspend fun getBillStatistics(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<YDBillChartBean>

    /**
     * This is a POST with no body or parameters, returning a list of agreement items.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<List<AgreementItem>>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getConfigList(@Body request: ConfigInfoRequest): ApiResponse<ConfigInfoResponse>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body request: FeedbackRequest): ApiResponse<String>
}
