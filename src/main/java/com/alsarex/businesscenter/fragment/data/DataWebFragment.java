/*
 * Shows a local HTML data page in a JavaScript bridge WebView and answers the page's bridge calls
 * with native work. The page is loaded from the unzipped H5 files. Through the bridge it can ask
 * for a network request and get the JSON reply, open a native date wheel and get the formatted
 * pick back, show a toast, or open a native screen. The callback from the last openView call is
 * kept, and an EventBus message of type -1 later sends its parsed data to the page through it. The
 * EventBus registration in onCreate is paired with unregistering in onDestroy, and the WebView is
 * set up in onLazyInitView, which relies on the views that onCreateView has already bound.
 */
package com.alsarex.businesscenter.fragment.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseMainFragment;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.DateBean;
import com.alsarex.businesscenter.bean.H5CanteenBean;
import com.alsarex.businesscenter.bean.MessageEvent;
import com.alsarex.businesscenter.bean.PostBean;
import com.alsarex.businesscenter.util.H5FileManager;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;
import com.alsarex.businesscenter.view.OpenViewBean;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DataWebFragment extends BaseMainFragment {

    /**
     * Set up in initWebView and nulled in onDestroy; DataWebViewClient.onReceivedError also
     * reloads the page through this field rather than through the view it receives.
     */
    private BridgeWebView webView;
    private Toolbar toolbar;

    /**
     * Holds the canteen data from the most recent type -1 EventBus message, which is also sent on
     * to the page.
     */
    private H5CanteenBean canteenData;
    /**
     * The part after '#' is a route read by the page's own script, not part of the file path, so
     * this opens the data index view of the bundle under the unzip directory.
     */
    private String pageUrl = "file://" + H5FileManager.UNZIP_DIR + "/dist/index.html#/data/index";
    private LinearLayout backButton;
    private TextView titleView;

    /**
     * Built again on every datePicker call; the finish and cancel listeners inside showDatePicker
     * read this field, so they act on whichever picker was built last.
     */
    private TimePickerView timePicker;
    private OptionsPickerView spareOptionsPicker;
    private TimePickerView spareTimePicker;



    private List<String> items = new ArrayList<>();

    /**
     * Set on each datePicker call and read later by the picker's select and cancel listeners, so a
     * newer request replaces the rules (disabled value, cancel flag, type) used by a picker that
     * is still open.
     */
    private DateBean dateBean;

    public static DataWebFragment newInstance() {
        return new DataWebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this registration onOrgEvent is never called; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onOrgEvent(MessageEvent messageEvent) {
        // Other message types are ignored; the message text must be JSON for H5CanteenBean.
        if (messageEvent.getType()==-1){
            canteenData = new Gson().fromJson(messageEvent.getMessage(), H5CanteenBean.class);
            Logger.t("wwww").d((Object) canteenData.toJson());
            // jsCallback is only set by an openView call from the page, so an event that arrives
            // before any openView is stored in canteenData but not sent to the page.
            if (jsCallback!=null) {
                jsCallback.onCallBack(canteenData.toJson());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Needs webView, which initViews finds in onCreateView, so the view must exist before this
        // runs.
        initWebView();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Page start and end are reported under the class name, pairing each visible period with
        // the matching onPageEnd below.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        backButton = (LinearLayout) view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title_name);
        titleView.setText("数据");
        webView = (BridgeWebView) view.findViewById(R.id.bridge_webview);
    }

    private void initWebView() {

        // The bridge client parses the page's bridge messages; DataWebViewClient adds the ready
        // call and the reload on error.
        webView.setWebViewClient(new DataWebViewClient(webView));
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setAllowFileAccess(true);
        /**
         * 设置js可以交互
         *
         */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // On API 19 and later the call below replaces this mode, so there the WebView uses cached
        // content first and falls back to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.loadUrl(pageUrl);

        // The page sends a PostBean JSON; the target URL decides which of the two request paths is
        // used.
        webView.registerHandler("post", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callback) {
                PostBean postBean = new Gson().fromJson(s, PostBean.class);
                Logger.t("pppp").d(postBean);
                //用户常用信息接口单独处理
                if (postBean.getUrl().equals(COMMON_DETAIL_URL)) {
                    NetWorkHelper.doH5Post(new Gson().fromJson(s, PostBean.class).getUrl(), new ApiCallback() {
                        @Override
                        public void onSuccess(Response_Base res) {
                            // A null response returns without calling back, so the page gets no
                            // reply for that request.
                            if (res == null) return;
                            Logger.t("wwwwwww").d(res);
                            CodeDoHandler(res.getMessage(), res.getCode());
                            // The page gets the answer here, and the failed answer in onFail.
                            callback.onCallBack(res.toJson());


                        }

                        @Override
                        public void onFail(Response_Base res) {
                            Logger.t("wwwwwww").d(res);
                            callback.onCallBack(res.toJson());
                        }

                        @Override
                        public void onNeedLogin(String msg) {

                        }
                    });
                } else {
                    // In this branch the URL is not used; the request is built only from the
                    // fields inside the data object.
                    PostBean postBean1 = new GsonBuilder().serializeNulls().create().fromJson(s, PostBean.class);
                    Logger.t("wwwwwwwpost").d(postBean1);
                    // The canteen ids, compare date, source date and org id are passed in that
                    // order; a missing data object would make these getters fail.
                    NetWorkHelper.doMonth(postBean1.getData().getCanteenIds(), postBean1.getData().getDateCompare(), postBean1.getData().getDateSource(), postBean1.getData().getOrgId(), new ApiCallback() {
                        @Override
                        public void onSuccess(Response_Base res) {
                            Logger.t("eeee").d((Object) res.toJson());
                            CodeDoHandler(res.getMessage(), res.getCode());
                            callback.onCallBack(res.toJson());
                        }

                        @Override
                        public void onFail(Response_Base res) {
                            // On failure the page gets no callback here; the message is only
                            // handed to CodeDoHandler and shown as a toast.
                            CodeDoHandler(res.getMessage(), res.getCode());
                            ToastUtils.show(res.getMessage());
                        }

                        @Override
                        public void onNeedLogin(String msg) {

                        }
                    });
                }
            }
        });

        // The page sends a DateBean JSON; its time field picks the wheel columns and the output
        // format, and the answer comes back through the same callback when the user confirms.
        webView.registerHandler("datePicker", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callback) {
                Logger.t("wwwww").d((Object) s);
                dateBean = new Gson().fromJson(s, DateBean.class);
                Logger.t("wwwww").d((Object) dateBean.toString());
                // Types "1" and "2" open the same picker; type "2" only changes the cancel label
                // and cancel behaviour inside showDatePicker. Any other type opens nothing and the
                // page gets no answer.
                if ((dateBean.getType()).equals("1")) {
                    showDatePicker(dateBean.getTime(), callback);
                    timePicker.show();
                } else if ((dateBean.getType()).equals("2")) {
                    showDatePicker(dateBean.getTime(), callback);
                    timePicker.show();
                }
            }
        });

        // The raw bridge string is shown as the toast text, with no JSON parsing.
        webView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callback) {
               ToastUtils.show(s);
            }
        });

        // The page sends an OpenViewBean JSON; its page field chooses the native screen to open.
        webView.registerHandler("openView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {

                OpenViewBean viewBean = new Gson().fromJson(data, OpenViewBean.class);
                Logger.t(TAG).d((Object) data);
                // For "dataDetail" the whole bean goes to DataDetailActivity as the "detail"
                // extra; the clear-top flag brings an existing instance of that activity forward
                // and drops activities above it.
                if ("dataDetail".equals(viewBean.getPage())) {
                    Intent intent = new Intent();
                    intent.putExtra("detail", viewBean);
                    intent.setClass(_mActivity, DataDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if ("shopOrOrg".equals(viewBean.getPage())) {
                    Intent intent = new Intent(_mActivity, SelectStoreActivity.class);
                    startActivity(intent);
                }
                // Saved for every openView call, whatever the page value, replacing any earlier
                // callback; onOrgEvent answers through it.
                jsCallback=callback;

            }
        });


    }



    private static Map<String, Object> toFieldMap(Object obj) {
        Map<String, Object> map = new HashMap<String, Object>();
        Field[] fields = obj.getClass().getDeclaredFields();
        for (int i = 0, len = fields.length; i < len; i++) {
            String varName = fields[i].getName().toLowerCase();
            Object value;
            try {
                boolean accessFlag = fields[i].isAccessible();
                fields[i].setAccessible(true);
                value = fields[i].get(obj);
                if (value != null)
                    map.put(varName, value.toString());
                fields[i].setAccessible(accessFlag);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }

    private static Map<String, RequestBody> toRequestBodies(Map<String, String> map) {
        Map<String, RequestBody> requestBodys = new HashMap<>();
        for (String key : map.keySet()) {
            requestBodys.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), (map.get(key) == null) ? "" : map.get(key)));
        }
        return requestBodys;
    }

    /**
     * Written by the openView handler and read by onOrgEvent.
     */
    private CallBackFunction jsCallback;
    /**
     * The type parameter is the DateBean time value ("month", "day" or "year"), not the DateBean
     * type; it sets both the visible columns and the format of the returned string.
     */
    private void showDatePicker(final String type, final CallBackFunction callback) {
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from 0, so 11 sets the range start to the first day of the twelfth
        // month of that year.
        startDate.set(2017, 11, 1);
        Calendar endDate = Calendar.getInstance();
        // The range ends at the current moment, so future dates cannot be picked.
        endDate.setTime(new Date());
        //年月日时分秒 的显示与否

        boolean[] type_select = null;
        // The wheel opens on the current date.
        Calendar selectedDate = Calendar.getInstance();
        // Of the six flags, month mode shows only the year and month wheels and day mode adds the
        // day wheel.
        boolean[] type_month = new boolean[]{true, true, false, false, false, false};
        boolean[] type_day = new boolean[]{true, true, true, false, false, false};

        if (type.equals("month")) {
            type_select = type_month;
        } else if (type.equals("day")) {
            type_select = type_day;
        } else if (type.equals("year")) {
            type_select = new boolean[]{true, false, false, false, false, false};
        }

        // The select listener formats the pick with the same mode the wheels were built with, so a
        // month pick returns text in the yyyy-MM form.
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // When disabled holds a value and the formatted pick equals it, only a toast is
                // shown and the page gets no answer, which keeps the compare date from matching
                // the date already on the page.
                if (dateBean.getDisabled()!=null){
                    if (formatDate(date, type).equals(dateBean.getDisabled())) {
                        ToastUtils.show("对比时间不能与当前页面时间一致");
                    } else {
                        if (callback != null)
                            callback.onCallBack(formatDate(date, type));
                    }
                }else{
                    if (callback != null)
                        callback.onCallBack(formatDate(date, type));
                }

            }
        }).setTextColorCenter(Color.BLACK)
                .setLineSpacingMultiplier(1.6f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView iv_cancle = (TextView) v.findViewById(R.id.iv_cancel);
                        // The label reads "取消对比" only when cancel is false and the type is "2";
                        // every other case uses "取消".
                        if (!dateBean.isCancel()) {
                            if (dateBean.getType().equals("2")) {
                                iv_cancle.setText("取消对比");
                            }else {
                                iv_cancle.setText("取消");
                            }
                        }else {
                            iv_cancle.setText("取消");
                        }
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel value to the select listener
                                // above, so the callback runs before the dialog is closed.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        iv_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the same case that shows "取消对比" sends "false" to the page
                                // before closing; in all other cases cancel closes the picker
                                // without answering.
                                if (!dateBean.isCancel()) {
                                    if (dateBean.getType().equals("2")) {
                                        callback.onCallBack("false");

                                    }
                                }
                                timePicker.dismiss();
                            }
                        });

                    }
                })
                .isDialog(false)
                .setContentTextSize(20)
                .setDividerColor(R.color.white)
                .setType(type_select)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .build();

    }

    /**
     * Builds a new SimpleDateFormat on each call; "month" gives yyyy-MM, "year" gives yyyy and
     * "day" gives yyyy-MM-dd, matching the wheels chosen in showDatePicker.
     */
    private String formatDate(Date date, String type) {
        SimpleDateFormat sdf = null;
        if (type.equals("month")) {
            sdf = new SimpleDateFormat("yyyy-MM");
        } else if (type.equals("year")) {
            sdf = new SimpleDateFormat("yyyy");
        } else if (type.equals("day")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        return sdf.format(date);
    }

    /**
     * Keeps the bridge client's own handling of bridge URLs and page events, adding a ready call
     * and a retry after a load error.
     */
    class DataWebViewClient extends BridgeWebViewClient {
        public DataWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs the page's readyFunc after every finished load, including the reload started
            // from onReceivedError.
            view.loadUrl("javascript:readyFunc();");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                // The page is reloaded only when copyAndUnzipAssets returns true; an IOException
                // is printed and the error stays on screen.
                if (H5FileManager.copyAndUnzipAssets()) {
                    webView.loadUrl(pageUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.t("rrrr").d(errorCode);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the reference dropped so a later callback sees null instead
        // of a destroyed view.
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        // Ends the EventBus registration made in onCreate, so onOrgEvent is no longer called for
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Compared by equals with the URL the page sends in the post handler to pick the user detail
     * request path.
     */
    public static String COMMON_DETAIL_URL = "/api/mobile/v1/user/commonDetail";
}
