/*
 * Feeds ResponseBase answers, an HTTP error and raw auth strings straight to MySubscriber and
 * AuthSubscriber. It records which callback each input ends in. calls is the shared log, and each
 * test asserts its exact contents, so an extra or missing callback fails the test.
 */
package com.alsarex.spacebridge.iot.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** How a subscriber turns an answer into onSuccess / onFail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallbackTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Logs success with the result object, and failure with code and message.
     */
    private <T> MySubscriber<T> subscriber() {
        return new MySubscriber<T>() {
            @Override
            public void onSuccess(ResponseBase<T> t) {
                calls.add("success:" + t.getResultObject());
            }

            @Override
            public void onFail(ResponseBase<T> t) {
                calls.add("fail:" + t.getCode() + ":" + t.getMsg());
            }
        };
    }

    /**
     * Message and result are fixed as m and r; only the success flag and the code vary.
     */
    private static ResponseBase<String> answer(boolean success, String code) {
        ResponseBase<String> response = new ResponseBase<>();
        response.setSuccess(success);
        response.setCode(code);
        response.setMsg("m");
        response.setResultObject("r");
        return response;
    }

    @Test
    public void successFailureAnd302() {
        MySubscriber<String> subscriber = subscriber();
        subscriber.onNext(answer(true, "200"));
        // 200 with success logs success:r, 302 without success logs nothing, and 500 logs
        // fail:500:m. So 302 is treated as neither success nor failure.
        subscriber.onNext(answer(false, "302"));
        subscriber.onNext(answer(false, "500"));
        assertEquals("[success:r, fail:500:m]", calls.toString());
    }

    @Test
    public void anHttpErrorIsAServerError() {
        // An HTTP 500 reaches onFail with code -1 and a fixed message rather than the HTTP status.
        subscriber().onError(new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "x"))));
        assertEquals("[fail:-1:服务器异常]", calls.toString());
    }

    @Test
    public void userAuthDenyIsAFailure() {
        final List<ResponseBase<String>> results = new ArrayList<>();
        AuthSubscriber<String> subscriber = new AuthSubscriber<String>() {
            @Override
            public void onSuccess(ResponseBase<String> t) {
                results.add(t);
            }

            @Override
            public void onFail(ResponseBase<String> t) {
                results.add(t);
                calls.add("fail");
            }
        };
        // "deny" becomes a failed ResponseBase passed to onFail, and "allow" a success carrying
        // allow as its result object. Only onFail writes to calls, so [fail] shows it ran once.
        subscriber.onNext("deny");
        subscriber.onNext("allow");
        assertEquals("[fail]", calls.toString());
        assertFalse(results.get(0).success());
        assertEquals("allow", results.get(1).getResultObject());
    }
}
