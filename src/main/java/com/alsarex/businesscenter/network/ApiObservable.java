/*
 * Declares the Retrofit endpoint contract for the app's mobile API. Retrofit turns each method
 * into an HTTP POST whose result arrives as an RxJava Observable. Most paths are relative to the
 * base URL of the Retrofit instance that creates the proxy. The two H5 methods take a full URL
 * through @Url, and doUpGrade is called through a proxy built on a caller-supplied base URL.
 * Form-encoded methods send their @Field or @FieldMap arguments as a url-encoded form body, while
 * doUpGrade sends its request object as a JSON body through the Gson converter.
 */
package com.alsarex.businesscenter.network;

import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.request.Request_Upgrade;
import com.alsarex.businesscenter.bean.response.Response_CheckVerificationCode;
import com.alsarex.businesscenter.bean.response.Response_CommonDetail;
import com.alsarex.businesscenter.bean.response.Response_Contrast;
import com.alsarex.businesscenter.bean.response.Response_Month;
import com.alsarex.businesscenter.bean.response.Response_Orglist;
import com.alsarex.businesscenter.bean.response.Response_QueryJingyingJB;
import com.alsarex.businesscenter.bean.response.Response_ShopList;
import com.alsarex.businesscenter.bean.response.Response_ShouYeList;
import com.alsarex.businesscenter.bean.response.Response_Upgrade;
import com.alsarex.businesscenter.bean.response.Response_login;
import com.alsarex.businesscenter.bean.response.Response_operationData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiObservable {

    /**
     * 请求二维码连接
     */
    @FormUrlEncoded
    @POST
    Observable<Object> h5RequestGet(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * 请求二维码连接
     */
    @POST
    Observable<Response_Base> h5RequestPost(@Url String url);

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/user/login")
    Observable<Response_Base<Response_login>> doLogin(@Field("guid") String uuid,
                                                                     @Field("password") String password,
                                                                     @Field("username") String username,
                                                                     @Field("verification") String verification);
    /**
     * 用户退出登录
     */
    @POST("api/mobile/v1/user/logout")
    Observable<Response_Base> doSignOut();


    /**
     * 运营数据
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/order/statistic/operationData")
    Observable<Response_Base<Response_operationData>> doOperationTodayData(@Field("startDate") String startDate,
                                                                            @Field("endDate") String endDate,
                                                                            @Field("type") String type);

    /**
     * 请求经营简报数据接口
     */
    @POST("api/mobile/v1/message/query")
    Observable<Response_Base<Response_QueryJingyingJB>> doQueryJingyingJB();

    /**
     * 首页表格列表查询
     */
    @POST("api/mobile/v1/module/list")
    Observable<Response_Base<Response_ShouYeList>> doShouYeList();

    /**
     * 个人中心页
     */
    @POST("api/mobile/v1/user/commonDetail")
    Observable<Response_Base<Response_CommonDetail>> docommonDetail();

    /**
     * 个人中心页，按组织列表解析
     */
    @POST("api/mobile/v1/user/commonDetail")
    Observable<Response_Base<Response_Orglist>> doCommonDetail();

    /**
     * 组织列表
     */
    @POST("api/mobile/v1/data/statistic/orgList")
    Observable<Response_Base<Response_Orglist>> doOrglist();

    /**
     * 月份数据
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/data/statistic/month")
    Observable<Response_Base<Response_Month>> doMonth(@Field("canteenIds") List<String> canteenIds,
                                                                   @Field("dateCompare") String DateCompare,
                                                                   @Field("dateSource") String dateSource,
                                                                   @Field("orgId") String orgId);

    /**
     * 分店列表
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/data/statistic/shopList")
    Observable<Response_Base<Response_ShopList>> doShopList(@Field("canteenName") String canteenName);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/user/getVerificationCode")
    Observable<Response_Base> doGetVerificationCode(@Field("username") String username,
                                                    @Field("verificationType") String verificationType);


    /**
     * 校验验证码
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/user/checkVerificationCode")
    Observable<Response_Base<Response_CheckVerificationCode>> docheckVerificationCode(@Field("username") String username,
                                                                               @Field("verificationCode") String verificationCode,
                                                                               @Field("verificationType") String verificationType);

    /**
     * 修改用户名
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/user/updateUsername")
    Observable<Response_Base> doUpdateUsername(@Field("newUsername") String newUsername,
                                                        @Field("verificationCode") String verificationCode);

    /**
     * 检查是否有新版本
     */
    @POST("deviceApp/upgrade.do")
    Observable<Response_Upgrade> doUpGrade(@Body Request_Upgrade bookBody);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/user/updatePwd")
    Observable<Response_Base> doUpdatePwd(@Field("confirmPassword") String confirmPassword,
                                                   @Field("newPassword") String newPassword);

    /**
     * 连锁品牌
     */
    @FormUrlEncoded
    @POST("api/mobile/v1/bill/contrast")
    Observable<Response_Base<Response_Contrast>> doContrast(@Field("dateStarts") String dateStart,
                                 @Field("dateEnds") String dateEnd);


}
