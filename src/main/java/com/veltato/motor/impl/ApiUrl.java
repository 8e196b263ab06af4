/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, each returning an RxJava
 * Observable of the shared BaseResponse envelope typed by its data bean. Retrofit builds the
 * implementation. @Query parameters go into the URL query string, also on the POST calls, and
 * @Body methods send a prebuilt RequestBody unchanged. Nothing is sent until the Observable is
 * subscribed.
 */
package com.veltato.motor.impl;

import com.veltato.motor.model.entity.AccountInfoBean;
import com.veltato.motor.model.entity.AdBannerBean;
import com.veltato.motor.model.entity.AllMotor;
import com.veltato.motor.model.entity.AppConfigBean;
import com.veltato.motor.model.entity.BaseResponse;
import com.veltato.motor.model.entity.CompetitionTypeAndGroupNew;
import com.veltato.motor.model.entity.GoodsSearchBean;
import com.veltato.motor.model.entity.IntegralDetail;
import com.veltato.motor.model.entity.IntegralExchangeRecordPageBean;
import com.veltato.motor.model.entity.IntegralInfoBean;
import com.veltato.motor.model.entity.IntegralShopGoodBean;
import com.veltato.motor.model.entity.MatchPicAndVideoBean;
import com.veltato.motor.model.entity.MatchScoreBean;
import com.veltato.motor.model.entity.MatchSectionDetailBean;
import com.veltato.motor.model.entity.MemberIntegratingTaskBean;
import com.veltato.motor.model.entity.MemberMedal;
import com.veltato.motor.model.entity.NullDataBean;
import com.veltato.motor.model.entity.RaceEnRollBean;
import com.veltato.motor.model.entity.RaceOrderBean;
import com.veltato.motor.model.entity.RaceRankDetailBean;
import com.veltato.motor.model.entity.RacerInterViewBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Retrofit calls of the wx backend (base URL in utils.RetrofitUtils). Every answer is the
 * {@code {error, message, data}} envelope; pages ask with {@code page} and {@code size}.
 */
public interface ApiUrl {

    // ---- garage, account, medals (the "me" tab) ----

    @GET("wx/wx/user/get/motorbike")
    Observable<BaseResponse<AllMotor.DataBean>> motorGarage(@Query("tagUserId") String userId);

    /**
     * Takes no parameters; the data decodes into AccountInfoBean with the counts, points, sign
     * status and level.
     */
    @GET("wx/wx/account/info")
    Observable<BaseResponse<AccountInfoBean>> accountGetInfo();

    /**
     * The data is the nested MemberMedal.DataBean, not the outer MemberMedal class.
     */
    @GET("wx/wx/member/medal")
    Observable<BaseResponse<MemberMedal.DataBean>> memberMedal();

    // ---- points ----

    @GET("wx/wx/integral/info")
    Observable<BaseResponse<IntegralInfoBean>> getIntegralInfo();

    /**
     * A POST with no body and no parameters; NullDataBean stands for a data part the caller does
     * not read.
     */
    @POST("wx/wx/integral/sign")
    Observable<BaseResponse<NullDataBean>> integralSignIn();

    /** Body: the day to sign for, as the caller's map. */
    @POST("wx/wx/integral/sign/supplement")
    Observable<BaseResponse<NullDataBean>> supplementSign(@Body RequestBody body);

    /**
     * The token travels as a query parameter of the POST, not in a body.
     */
    @POST("wx/wx/integral/account/register")
    Observable<BaseResponse<NullDataBean>> integralRegisterAccount(@Query("token") String token);

    /**
     * The data is a bare list of tasks, with no paging wrapper.
     */
    @GET("wx/wx/integral/task/daily")
    Observable<BaseResponse<List<MemberIntegratingTaskBean>>> getMemberIntegralDailyTask();

    /**
     * Returns only the item type of the goods page, as a plain list, while the next call returns
     * the whole page bean.
     */
    @GET("wx/wx/integral/goods/recommend")
    Observable<BaseResponse<List<IntegralShopGoodBean.RecordsBean>>> getIntegralRecommendGoods();

    /**
     * Paged with page and size, like the two calls below.
     */
    @GET("wx/wx/integral/goods/list")
    Observable<BaseResponse<IntegralShopGoodBean>> getIntegralShopGoods(@Query("page") int page, @Query("size") int size);

    @GET("wx/wx/integral/detail")
    Observable<BaseResponse<IntegralDetail>> getIntegralDetail(@Query("page") int page, @Query("size") int size);

    @GET("wx/wx/integral/exchange/list")
    Observable<BaseResponse<IntegralExchangeRecordPageBean>> getIntegralExchangeList(@Query("page") int page, @Query("size") int size);

    /**
     * Both the name and the ID card number are sent as query parameters of this POST.
     */
    @POST("wx/wx/user/authentication")
    Observable<BaseResponse<NullDataBean>> userAuthentication(@Query("name") String name, @Query("idCard") String idCard);

    // ---- races ----

    /** The current competition open for sign-up. */
    @GET("wx/wx/race/enroll/info")
    Observable<BaseResponse<RaceEnRollBean>> submitRaceEnRoll();

    /**
     * Unlike the score calls below, this takes the competition id as an int.
     */
    @GET("wx/wx/race/competition/typeAndGroup")
    Observable<BaseResponse<CompetitionTypeAndGroupNew>> getCompetitionTypeAndGroup(@Query("competitionId") int competitionId);

    /** Body: the sign-up form (EnterRaceActivity). */
    @POST("wx/wx/race/enroll")
    Observable<BaseResponse<String>> submitEnterRace(@Body RequestBody body);

    /**
     * The year is passed as a string and returned as a flat list of competitions.
     */
    @GET("wx/wx/race/competition/year")
    Observable<BaseResponse<List<MatchSectionDetailBean>>> getRaceByYear(@Query("year") String year);

    /**
     * Same result type as getRaceScoreList; this one filters by year instead of by competition.
     */
    @GET("wx/wx/race/score/year")
    Observable<BaseResponse<List<RaceRankDetailBean>>> getRaceTotalYearScoreList(@Query("year") String year,
                                                                                @Query("type") String type,
                                                                                @Query("group") String group);

    /**
     * type and group are passed as strings and narrow the ranking list.
     */
    @GET("wx/wx/race/score/list")
    Observable<BaseResponse<List<RaceRankDetailBean>>> getRaceScoreList(@Query("competitionId") String competitionId,
                                                                       @Query("type") String type,
                                                                       @Query("group") String group);

    /**
     * Takes no parameters; the data is a single MatchScoreBean.
     */
    @GET("wx/wx/race/score/match")
    Observable<BaseResponse<MatchScoreBean>> getMatchScore();

    /** typeUrl: which media list (the live page's tab, "1" first). */
    @GET("wx/wx/race/media/list")
    Observable<BaseResponse<MatchPicAndVideoBean>> getMatchVideoAndPic(@Query("page") int page, @Query("size") int size,
                                                                       @Query("type") String typeUrl,
                                                                       @Query("competitionType") String competitionType,
                                                                       @Query("competitionId") int competitionId);

    /**
     * Paged with page and size; the data is the interview page bean.
     */
    @GET("wx/wx/race/interview/list")
    Observable<BaseResponse<RacerInterViewBean>> getRacerInterView(@Query("page") int page, @Query("size") int size);

    /**
     * The data decodes into AdBannerBean, whose items list holds the banners.
     */
    @GET("wx/wx/race/banner/list")
    Observable<BaseResponse<AdBannerBean>> getRaceBanner(@Query("page") int page, @Query("size") int size);

    /**
     * Paged with page and size; the data is the order page bean.
     */
    @GET("wx/wx/race/order/list")
    Observable<BaseResponse<RaceOrderBean>> getRaceOrder(@Query("page") int page, @Query("size") int size);

    // ---- app config and shop ----

    @GET("wx/wx/app/config")
    Observable<BaseResponse<AppConfigBean>> appConfig(@Query("key") String key);

    /**
     * The keyword and the int sort code are sent alongside the paging parameters.
     */
    @GET("wx/wx/goods/search")
    Observable<BaseResponse<GoodsSearchBean>> searchGoods(@Query("page") int page, @Query("size") int size,
                                                          @Query("keyword") String keyword, @Query("sort") int sort);
}
