/*
 * Wraps each ApiObservable call in a static method that builds the request, runs it on RxJava's IO
 * scheduler and delivers results on the Android main thread to the observer the caller passes.
 * Most methods take an ApiCallback, so a Response_Base is routed to onSuccess or onFail. doH5Get
 * and doUpGrade accept a plain Observer because their responses are not Response_Base. No method
 * returns the Disposable, so a caller that needs to cancel must capture it in its observer's
 * onSubscribe.
 */
package com.alsarex.businesscenter.network;

import com.alsarex.businesscenter.bean.request.Request_Upgrade;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Every method needs RetrofitUtils.setApplication to have run first, since the header interceptor
 * reads the token and package name from that Application on each request.
 */
public class NetWorkHelper {

    //用户登录
    public static void doLogin(String uuid, String password, String username, String verification,ApiCallback observer) {
        // subscribeOn moves the network call off the caller's thread, and observeOn makes onNext
        // and onError run on the main thread, so the callback may touch views.
        RetrofitUtils.getApiObservable().doLogin(uuid,password,username,verification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    //用户退出登录
    public static void doSignOut( ApiCallback observer) {
        // Sent with no form body, so the session travels only in the Authorization header the
        // interceptor adds.
        RetrofitUtils.getApiObservable().doSignOut( )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }



    //运营数据
    public static void doOperationTodayData(String startDate, String endDate,String type, ApiCallback observer) {
        // The three strings go out unchanged as the startDate, endDate and type form fields. No
        // format check happens here, so the caller must produce whatever date format the server
        // expects.
        RetrofitUtils.getApiObservable().doOperationTodayData(startDate,endDate,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    //请求经营简报数据接口
    public static void doQueryJingyingJB(  ApiCallback observer) {
        // Takes no parameters and delivers Response_QueryJingyingJB data through the callback.
        RetrofitUtils.getApiObservable().doQueryJingyingJB( )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    //首页表格列表查询
    public static void doShouYeList(  ApiCallback observer) {
        // Takes no parameters and delivers Response_ShouYeList data through the callback.
        RetrofitUtils.getApiObservable().doShouYeList( )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    //个人中心页
    public static void docommonDetail(  ApiCallback observer) {
        // Parses the commonDetail data as Response_CommonDetail.
        RetrofitUtils.getApiObservable().docommonDetail( )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    //组织列表
    public static void doOrgList(  ApiCallback observer) {
        // Posts to the orgList path and delivers Response_Orglist data.
        RetrofitUtils.getApiObservable().doOrglist( )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //月份数据
    public static void doMonth(List<String>canteenIds, String DateCompare,String dateSource, String orgId,ApiCallback observer) {
        // Each entry of canteenIds becomes its own canteenIds form field, and an empty list adds
        // none of them while the other three fields are still sent.
        RetrofitUtils.getApiObservable().doMonth(canteenIds,DateCompare,dateSource,orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    //分店列表
    public static void doShopList(String canteenName,ApiCallback observer) {
        // canteenName is the only form field, and Retrofit leaves a null value out of the body.
        RetrofitUtils.getApiObservable().doShopList(canteenName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    //请求扫码跳转链接
    public static void doH5Get(String paths, Map<String,Object>params,Observer<Object> observer) {

        // params go out as form fields to the given URL, and the raw Object result reaches a plain
        // Observer instead of passing through ApiCallback's cast.
        RetrofitUtils.getApiObservable().h5RequestGet(paths,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    //请求H5链接
    public static void doH5Post(String path,ApiCallback observer) {

        // Posts with no body to the given URL and routes the Response_Base through the callback's
        // code check.
        RetrofitUtils.getApiObservable().h5RequestPost(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    //发送验证码
    public static void doGetVerificationCode(String username, String verificationType,ApiCallback observer) {
        // Sends only username and verificationType. The Response_Base carries no typed data, so
        // onSuccess gets just the code and message.
        RetrofitUtils.getApiObservable().doGetVerificationCode(username, verificationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //校验验证码
    public static void docheckVerificationCode(String username,  String verificationCode,
                                                              String verificationType, ApiCallback observer) {
        // Sends the three strings as form fields and delivers Response_CheckVerificationCode data.
        RetrofitUtils.getApiObservable().docheckVerificationCode(username, verificationCode,verificationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //修改用户名

    public static void doUpdateUsername(String newUsername, String verificationCode,ApiCallback observer) {
        // Sends the new username together with the verification code as form fields.
        RetrofitUtils.getApiObservable().doUpdateUsername(newUsername, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //检查版本
    public static void doUpGrade( String url,Request_Upgrade bookBody, Observer observer) {
        // Uses the proxy from getApiObservable(url), so the request goes to url plus
        // deviceApp/upgrade.do with bookBody as JSON. Response_Upgrade is not a Response_Base, so
        // a plain Observer receives it.
        RetrofitUtils.getApiObservable(url).doUpGrade(bookBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //修改密码
    public static void doUpdatePwd(String confirmPassword, String newPassword,ApiCallback observer) {
        // confirmPassword comes first, matching the parameter order of ApiObservable.doUpdatePwd.
        // Swapping the arguments would not be caught, since both are strings.
        RetrofitUtils.getApiObservable().doUpdatePwd(confirmPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    //连锁品牌
    public static void doContrast(String dateStart, String dateEnd,ApiCallback observer) {
        // dateStart and dateEnd are sent under the plural field names dateStarts and dateEnds.
        RetrofitUtils.getApiObservable().doContrast(dateStart, dateEnd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }







}
