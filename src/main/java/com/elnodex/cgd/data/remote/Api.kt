/*
 * Declares the Retrofit service for the app's backend. Each method maps to one relative endpoint
 * path, and Retrofit builds the HTTP request from the annotated parameters. The call comes back as
 * an RxJava Single that emits one decoded response or an error. Most calls send a token header,
 * and content endpoints often come in pairs: a filtered, paged list call and a by-id call that
 * hits the same path with id and os in place of the filters. Retrofit leaves null header and query
 * values out of the request, so callers can skip any nullable filter by passing null. Payloads
 * arrive wrapped in BaseResponse subclasses, which hold BaseList collections for the list
 * endpoints.
 */
package com.elnodex.cgd.data.remote

import com.elnodex.cgd.data.model.Test
import com.elnodex.cgd.data.model.VerifyResult
import com.elnodex.cgd.data.model.response.ResponseBanner
import com.elnodex.cgd.data.model.response.ResponseCategory
import com.elnodex.cgd.data.model.response.ResponseChatBot
import com.elnodex.cgd.data.model.response.ResponseContact
import com.elnodex.cgd.data.model.response.ResponseCountNoti
import com.elnodex.cgd.data.model.response.ResponseDeleteNoti
import com.elnodex.cgd.data.model.response.ResponseEvent
import com.elnodex.cgd.data.model.response.ResponseExternalLink
import com.elnodex.cgd.data.model.response.ResponseForm
import com.elnodex.cgd.data.model.response.ResponseLaw
import com.elnodex.cgd.data.model.response.ResponseMainpopup
import com.elnodex.cgd.data.model.response.ResponseMenu
import com.elnodex.cgd.data.model.response.ResponseMonthYearUpdate
import com.elnodex.cgd.data.model.response.ResponseNews
import com.elnodex.cgd.data.model.response.ResponseNewsCgd
import com.elnodex.cgd.data.model.response.ResponseNewsJob
import com.elnodex.cgd.data.model.response.ResponseNotifications
import com.elnodex.cgd.data.model.response.ResponseReadAllNoti
import com.elnodex.cgd.data.model.response.ResponseReport
import com.elnodex.cgd.data.model.response.ResponseReward
import com.elnodex.cgd.data.model.response.ResponseString
import com.elnodex.cgd.data.model.response.ResponseStringObject
import com.elnodex.cgd.data.model.response.ResponseTraining
import com.elnodex.cgd.data.model.response.ResponseUser
import com.elnodex.cgd.data.model.response.ResponseVision

import io.reactivex.Single

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that
 * implements this interface. The Singles are cold, so no request is sent until one is subscribed.
 */
interface Api {

    /**
     * Banner list in which every filter is nullable and is dropped when null. For example, passing
     * only page=1 and sizeContents=10 yields getBanner?page=1&sizeContents=10.
     */
    @GET("getBanner")
    fun getBanner(@Header("token") token: String?, @Query("sort") sort: String?,
                  @Query("qc") qc: Int?, @Query("pin") pin: Int?,
                  @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseBanner>

    /**
     * Categories filtered by categoryType, returned as a plain ArrayList inside ResponseCategory
     * rather than as a BaseList.
     */
    @GET("category")
    fun getCategory(@Header("token")token: String?, @Query("categoryType")categoryType : String?): Single<ResponseCategory>

    /**
     * enable is a non-null Boolean, so the query always carries enable=true or enable=false, while
     * id is sent only when non-null.
     */
    @GET("getMainPopUp")
    fun getMainPopUp(@Header("token") token: String?, @Query("id") id: String?,
                     @Query("enable") enable: Boolean): Single<ResponseMainpopup>

    /**
     * Vision items are paged only by page and sizeContents, with no keyword or sort filters.
     */
    @GET("getVision")
    fun getVision(@Header("token") token: String?, @Query("page") page: Int?,
                  @Query("sizeContents") sizeContents: Int?): Single<ResponseVision>

    /**
     * Filtered news list. qc is a non-null Int and is always sent, while the other queries are
     * dropped when null. The result decodes as ResponseMenu, not ResponseNews, so items arrive as
     * Menu entries.
     */
    @GET("getNews")
    fun getNews(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                @Query("sort") sort: String?, @Query("qc") qc: Int,
                @Query("category") category: String?,
                @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * Same getNews path as the list call, keyed by id and os. This result decodes as ResponseNews,
     * so entries arrive as News inside a ListNews.
     */
    @GET("getNews")
    fun getNewsById(@Header("token") token: String?, @Query("id") id: String?,
                    @Query("os") os: Int?): Single<ResponseNews>

    /**
     * Unlike getNews, this list takes a pin filter as a String and decodes straight into
     * ResponseNewsCgd.
     */
    @GET("getNewsCGD")
    fun getNewsCGD(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                @Query("sort") sort: String?, @Query("qc") qc: Int, @Query("pin") pin: String?,
                @Query("category") category: String?,
                @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseNewsCgd>

    /**
     * By-id lookup on getNewsCGD that shares ResponseNewsCgd with the list call.
     */
    @GET("getNewsCGD")
    fun getNewsCGDById(@Header("token") token: String?, @Query("id") id: String?,
                    @Query("os") os: Int?): Single<ResponseNewsCgd>

    /**
     * Job news list that decodes into ResponseMenu, while its by-id counterpart uses
     * ResponseNewsJob.
     */
    @GET("getNewsJob")
    fun getNewsJob(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                   @Query("sort") sort: String?, @Query("qc") qc: Int,
                   @Query("category") category: String?,
                   @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * By-id lookup on getNewsJob, decoded as NewsJob items inside ResponseNewsJob.
     */
    @GET("getNewsJob")
    fun getNewsJobById(@Header("token") token: String?, @Query("id") id: String?,
                       @Query("os") os: Int?): Single<ResponseNewsJob>

    /**
     * Event list with a String pin filter. The list and by-id calls both decode to ResponseEvent.
     */
    @GET("getEvent")
    fun getEvent(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                 @Query("sort") sort: String?, @Query("qc") qc: Int, @Query("pin") pin: String?,
                 @Query("category") category: String?,
                 @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseEvent>

    /**
     * By-id lookup on getEvent, using the same id and os pair as the other by-id calls.
     */
    @GET("getEvent")
    fun getEventById(@Header("token") token: String?, @Query("id") id: String?,
                     @Query("os") os: Int?): Single<ResponseEvent>

    /**
     * Sends only the token, and the payload is a single ExternalLink rather than a list.
     */
    @GET("getExternalLink")
    fun getExternalLink(@Header("token") token: String?): Single<ResponseExternalLink>

    /**
     * Training list, decoded as ResponseMenu like the news and job lists.
     */
    @GET("getTraining")
    fun getTraining(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                    @Query("sort") sort: String?, @Query("qc") qc: Int,
                    @Query("category") category: String?,
                    @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * By-id lookup on getTraining, decoded as Training items inside ResponseTraining.
     */
    @GET("getTraining")
    fun getTrainingById(@Header("token") token: String?, @Query("id") id: String?,
                    @Query("os") os: Int?): Single<ResponseTraining>

    /**
     * Pension list has no by-id call in this interface and decodes as ResponseMenu.
     */
    @GET("getPension")
    fun getPension(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                @Query("sort") sort: String?, @Query("qc") qc: Int,
                @Query("category") category: String?,
                @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * Form list with a String pin filter, decoded as ResponseForm.
     */
    @GET("getForm")
    fun getForm(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                     @Query("sort") sort: String?, @Query("qc") qc: Int, @Query("pin") pin: String?,
                     @Query("category") category: String?,
                     @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseForm>

    /**
     * By-id lookup on getForm that shares ResponseForm with the list call.
     */
    @GET("getForm")
    fun getFormById(@Header("token") token: String?, @Query("id") id: String?,
                        @Query("os") os: Int?): Single<ResponseForm>

    /**
     * Law list with a String pin filter, decoded as ResponseLaw.
     */
    @GET("getLaw")
    fun getLaw(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                @Query("sort") sort: String?, @Query("qc") qc: Int, @Query("pin") pin: String?,
                @Query("category") category: String?,
                @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseLaw>

    /**
     * By-id lookup on getLaw that shares ResponseLaw with the list call.
     */
    @GET("getLaw")
    fun getLawById(@Header("token") token: String?, @Query("id") id: String?,
                    @Query("os") os: Int?): Single<ResponseLaw>

    /**
     * Press releases decode as ResponseMenu, so ResponsePress is not the type used here.
     */
    @GET("getPressReleases")
    fun getPressReleases(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                     @Query("sort") sort: String?, @Query("qc") qc: Int,
                     @Query("category") category: String?,
                     @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * Welfare list with the standard keyword, sort, qc, category and paging queries, decoded as
     * ResponseMenu.
     */
    @GET("getWelfare")
    fun getWelfare(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                     @Query("sort") sort: String?, @Query("qc") qc: Int,
                     @Query("category") category: String?,
                     @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * Token-only call that returns one Contact. Kotlin overloads it with the filtered getContact
     * below, and both target the same path, so the parameters passed decide which overload and
     * response type apply.
     */
    @GET("getContact")
    fun getContact(@Header("token") token: String?): Single<ResponseContact>

    /**
     * Token-only call whose payload is a single ChatBot object.
     */
    @GET("getChatBot")
    fun getChatBot(@Header("token") token: String?): Single<ResponseChatBot>

    /**
     * Treatment list with the standard filters, decoded as ResponseMenu.
     */
    @GET("getTreatment")
    fun getTreatment(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                     @Query("sort") sort: String?, @Query("qc") qc: Int,
                     @Query("category") category: String?,
                     @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>


    /**
     * Same getContact path as the token-only overload, but with list filters. This overload
     * decodes as a ResponseMenu list rather than a single Contact.
     */
    @GET("getContact")
    fun getContact(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                     @Query("sort") sort: String?, @Query("qc") qc: Int,
                     @Query("category") category: String?,
                     @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * Notifications are scoped by a deviceId query and take an optional createDate filter on top
     * of the usual keyword, sort, qc, category and paging queries.
     */
    @GET("getNotifications")
    fun getNotifications(@Header("token") token: String?, @Query("deviceId") deviceId: String?,
                         @Query("createDate") createDate: String?,
                         @Query("keyWord") keyWord: String?,
                         @Query("sort") sort: String?, @Query("qc") qc: Int,
                         @Query("category") category: String?,
                         @Query("page") page: Int?,
                         @Query("sizeContents") sizeContents: Int?): Single<ResponseNotifications>

    /**
     * By-id notification lookup that still sends deviceId alongside id and os.
     */
    @GET("getNotifications")
    fun getNotificationsById(@Header("token") token: String?, @Query("deviceId") deviceId: String?,
                         @Query("id") id: String?, @Query("os") os: Int?): Single<ResponseNotifications>

    /**
     * POST with every value in the query string and no token header. It pairs deviceId with
     * gcmToken and decodes the answer as ResponseUser.
     */
    @POST("updateGcmToken")
    fun updateGcmToken(@Query("deviceId") deviceId: String?, @Query("gcmToken") gcmToken: String?): Single<ResponseUser>

    // Notifications

    @POST("readAllNotification")
    fun readAllNotification(@Header("token") token: String?, @Query("deviceId") deviceId: String?,
                         @Query("os") os: Int?): Single<ResponseReadAllNoti>

    /**
     * Retrofit repeats the id query once for each list element, so ids a and b become id=a&id=b.
     * The list is non-null, and an empty list sends no id parameter at all.
     */
    @POST("readNotification")
    fun readNotification(@Header("token") token: String?, @Query("deviceId") deviceId: String?,
                         @Query("os") os: Int?, @Query("id") id: ArrayList<String>): Single<ResponseReadAllNoti>

    /**
     * Deletes by deviceId and os alone and returns the same Int payload as the read calls.
     */
    @POST("deleteAllNotification")
    fun deleteAllNotification(@Header("token") token: String?, @Query("deviceId") deviceId: String?,
                            @Query("os") os: Int?): Single<ResponseReadAllNoti>

    /**
     * Sends id as repeated queries like readNotification, but without an os parameter, and decodes
     * as ResponseDeleteNoti.
     */
    @POST("deleteNotification")
    fun deleteNotification(@Header("token") token: String?, @Query("deviceId") deviceId: String?,
                        @Query("id") id: ArrayList<String>): Single<ResponseDeleteNoti>

    /**
     * Returns the count for deviceId as the Int payload of ResponseCountNoti.
     */
    @GET("countNotification")
    fun countNotification(@Header("token") token: String?, @Query("deviceId") deviceId: String?): Single<ResponseCountNoti>

    /**
     * Statistical graph list that adds String year and month filters to the usual list queries and
     * decodes into ResponseReport.
     */
    @GET("getStatisticalGraph")
    fun getStatisticalGraph(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                           @Query("sort") sort : String?, @Query("qc") qc: Int,
                           @Query("category") category: String?, @Query("year") year: String?,
                            @Query("month") month: String?, @Query("page") page: Int?,
                            @Query("sizeContents") sizeContents: Int?): Single<ResponseReport>

    /**
     * By-id lookup on getStatisticalGraph that shares ResponseReport with the list call.
     */
    @GET("getStatisticalGraph")
    fun getStatisticalGraphById(@Header("token") token: String?, @Query("id") id: String?,
                            @Query("os") os: Int?): Single<ResponseReport>

    /**
     * Token-only call whose payload is a single MonthYearUpdate object.
     */
    @GET("getMonthYearLastUpdate")
    fun getMonthYearLastUpdate(@Header("token") token: String?): Single<ResponseMonthYearUpdate>

    /**
     * Purchasing list with the standard filters and no pin, decoded as ResponseMenu.
     */
    @GET("getPurchasing")
    fun getPurchasing(@Header("token") token: String?, @Query("keyWord") keyWord: String?, @Query("sort") sort : String?, @Query("qc") qc: Int, @Query("category") category: String?,
                      @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?):
            Single<ResponseMenu>

    /**
     * Survey list that, unlike purchasing, accepts a String pin filter. It still decodes as
     * ResponseMenu.
     */
    @GET("getSurvey")
    fun getSurvey(@Header("token") token: String?, @Query("keyWord") keyWord: String?, @Query("sort") sort : String?, @Query("qc") qc: Int, @Query("pin") pin: String?, @Query("category") category: String?,
                      @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseMenu>

    /**
     * Statistical list with the standard filters, decoded as ResponseMenu rather than
     * ResponseReport.
     */
    @GET("getStatisticalCGD")
    fun getStatisticalCGD(@Header("token") token: String?, @Query("keyWord") keyWord: String?, @Query("sort") sort : String?, @Query("qc") qc: Int, @Query("category") category: String?,
                          @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?):
            Single<ResponseMenu>

    // Reward
    @GET("getAward")
    fun getAward(@Header("token") token: String?, @Query("keyWord") keyWord: String?,
                 @Query("sort") sort: String?, @Query("qc") qc: Int, @Query("pin") pin: String?,
                 @Query("category") category: String?,
                 @Query("page") page: Int?, @Query("sizeContents") sizeContents: Int?): Single<ResponseReward>

    /**
     * By-id lookup on getAward that shares ResponseReward with the award list above it.
     */
    @GET("getAward")
    fun getAwardById(@Header("token") token: String?, @Query("id") id: String?,
                 @Query("os") os: Int?): Single<ResponseReward>

    /**
     * Sends no token and returns a bare ArrayList of Test rather than a BaseResponse wrapper. The
     * three date and type filters are passed as Strings, unparsed.
     */
    @GET("getList")
    fun getTestList(@Query("fromDate") fromDate: String?,
                    @Query("toDate") toDate: String?,
                    @Query("accountantTypeId") accountantTypeId: String?): Single<ArrayList<Test>>

    /**
     * The VerifyResult object is serialized into the request body by the Retrofit converter, and
     * the reply is the String payload of ResponseStringObject.
     */
    @POST("verifyNonce")
    fun verifyNonce(@Body verifyObj: VerifyResult): Single<ResponseStringObject>

    /**
     * deviceId is sent as a header here, not as a query as in the other device calls, and the
     * result is the String payload of ResponseStringObject.
     */
    @GET("getNonce")
    fun getNonce(@Header("deviceId") deviceId: String?): Single<ResponseStringObject>

    /**
     * POST carrying only the deviceId and os queries with no token, decoded as a list of Strings
     * in ResponseString.
     */
    @POST("updateStatistic")
    fun updateStatistic(@Query("deviceId") deviceId: String?, @Query("os") os: Int?): Single<ResponseString>
}
