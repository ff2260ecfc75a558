/*
 * Hosts a locally unpacked H5 report page in a JS-bridge WebView and serves it with native pickers
 * and network calls. onCreate settles the page route before loading it. parseNotificationExtras
 * reads the launch extras bundle, then handleLaunchIntent reads notification JSON from the
 * intent's data URI, and either may put a route suffix on currentUrl. initWebView then falls back
 * to "day" if neither did, loads the URL, and registers the bridge handlers the page calls: "post"
 * proxies two API paths through NetWorkHelper, "datePicker" opens a date or week picker, and
 * "openView" starts another activity. The week picker reads four index-aligned lists and a
 * preselection that initYearWeekOptions builds once, before the page loads.
 */
package com.alsarex.businesscenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.DateBean;
import com.alsarex.businesscenter.bean.JianBaoBean;
import com.alsarex.businesscenter.bean.JianBaoOpenViewBean;
import com.alsarex.businesscenter.bean.PushBean;
import com.alsarex.businesscenter.bean.response.Response_operationData;
import com.alsarex.businesscenter.util.WeekCalendar;
import com.alsarex.businesscenter.util.H5FileManager;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JingyingJianbaoActivity extends BaseActivity {

    /**
     * These fields are null until ButterKnife.bind in onCreate fills them from the inflated
     * layout.
     */
    @BindView(R.id.jingyingjianbao_webview)
    BridgeWebView mWebView;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Points at index.html inside the directory H5FileManager unpacks to. Everything after '#' is
     * a fragment, so an appended suffix changes the page route, not the file loaded.
     */
    private String baseUrl = "file://" + H5FileManager.UNZIP_DIR + "/dist/index.html#/operator/";
    /**
     * Starts equal to baseUrl and gets a route suffix during onCreate. The suffix is the
     * notification's urlEnd, or 'day' as the fallback. handleLaunchIntent may instead rebuild it
     * from baseUrl.
     */
    private String currentUrl = baseUrl;
    /**
     * Held so the anonymous listeners below can pass the activity where a Context is needed.
     */
    Context activityContext = this;

    //选择器里的年月数据
    private List<String> yearLabels = new ArrayList<>();
    /**
     * Index-aligned with yearLabels. weekLabels.get(i) holds the week labels for the year at
     * yearLabels.get(i), and weekRanges.get(i) holds the matching 'start,end' values at the same
     * positions, so one pair of picker indexes addresses all four lists.
     */
    private List<List<String>> weekLabels = new ArrayList<>();
    /**
     * Same year strings as yearLabels, kept at the same positions.
     */
    private List<String> yearValues = new ArrayList<>();
    private List<List<String>> weekRanges = new ArrayList<>();
    /**
     * Wheel positions preselected when the week picker opens. initYearWeekOptions sets them to the
     * last listed week before the current one; otherwise they keep their default of 0.
     */
    private int selectedYearIndex;
    private int selectedWeekIndex;
    /**
     * The 'start,end' text sent to the page when the week picker's confirm button is pressed. It
     * is reset to the preselected week each time the picker is built and updated on every wheel
     * change.
     */
    private String selectedRange;

    /**
     * 周选择器
     */
    private OptionsPickerView optionsPicker;
    /**
     * 日期选择器
     */
    private TimePickerView timePicker;

    /**
     * 极光推送
     */

    private static final String LOG_TAG = "PUSH_JY_ACT";
    /**
     * Keys read from the notification JSON that arrives in the launch intent's data URI.
     */
    private static final String MSG_ID_KEY = "msg_id";
    private static final String ROM_TYPE_KEY = "rom_type";
    private static final String N_TITLE_KEY = "n_title";
    private static final String N_CONTENT_KEY = "n_content";
    private static final String N_EXTRAS_KEY = "n_extras";
    /**
     * Created at the end of onCreate. onStart, onStop and onActivityResult forward to it, so it
     * must exist before the first onStart.
     */
    private JPluginPlatformInterface jPushPlugin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingying_jianbao);
        // Binding has to follow setContentView, because ButterKnife finds the annotated views in
        // the inflated layout.
        ButterKnife.bind(this);

        /*获取通知impact url值*/
        Bundle bundle = getIntent().getExtras();
        // The order below matters. Both push steps may set currentUrl, initYearWeekOptions must
        // fill the lists before the page can ask for a picker, and initWebView appends the 'day'
        // default only if no route was set, then loads.
        this.parseNotificationExtras(bundle);
        /*-推送处理*/
        handleLaunchIntent();
        /*初始化选择器*/
        initYearWeekOptions();
        /*开始加载*/
        initWebView();
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleName.setText("经营简报");

        jPushPlugin = new JPluginPlatformInterface(getApplicationContext());


    }

    /**
     * 获取极光通知impact url值
     *
     * @param bundle 通知bundle
     * @return 处理后的字符串
     */
    private String parseNotificationExtras(Bundle bundle) {
        // A null extras bundle counts as a plain launch, so the 'day' route is appended at once. A
        // URL ending in 'day' is also what lets handleLaunchIntent replace the route later.
        if (bundle == null) {
            currentUrl = currentUrl + "day";
            return null;
        }
        // Builds a readable dump of every key and value for the return value. Only the EXTRA entry
        // affects navigation.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                try {
                    // The EXTRA value is a JSON object string, and its 'urlEnd' entry, if present,
                    // is appended as the route. For example, EXTRA {"urlEnd":"week"} turns
                    // currentUrl into baseUrl + 'week'.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                        if ("urlEnd".equals(myKey)) {
                            currentUrl = currentUrl + json.optString(myKey);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Get message extra JSON error!");
                    // Malformed EXTRA JSON falls back to the 'day' route, the same as a missing
                    // bundle.
                    currentUrl = currentUrl + "day";
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        // If the bundle held no EXTRA key or no urlEnd, currentUrl is still baseUrl here.
        // initWebView appends 'day' later, because the URL still ends with 'operator/'.
        return sb.toString();
    }

    /**
     * -----------------------------------------------------------
     * 统一处理推送
     * -----------------------------------------------------------
     */
    private void handleLaunchIntent() {
        Log.d(LOG_TAG, "用户点击打开了通知");
        // Only launches whose intent carries a data URI go further. The URI's string form is
        // parsed as the notification JSON.
        if (getIntent().getData() == null) {
            return;
        }

        String msgContent = getIntent().getData().toString();

        Log.w(LOG_TAG, "msg content is " + msgContent);

        if (TextUtils.isEmpty(msgContent)) {
            return;
        }

        try {
            // JSONObject throws for any text that is not a JSON object, including an ordinary URI.
            // The catch below only logs it and leaves currentUrl unchanged.
            JSONObject jo = new JSONObject(msgContent);
            String msgId = jo.optString(MSG_ID_KEY);
            // optInt yields 0 when rom_type is absent. The narrowed byte is passed both to
            // platformName and to reportNotificationOpened.
            byte romType = (byte) (jo.optInt(ROM_TYPE_KEY));
            String title = jo.optString(N_TITLE_KEY);
            String content = jo.optString(N_CONTENT_KEY);
            String extras = jo.optString(N_EXTRAS_KEY);

            StringBuilder tempBuilder = new StringBuilder();
            tempBuilder.append("msgId:")
                    .append(String.valueOf(msgId))
                    .append("\n")
                    .append("title:")
                    .append(String.valueOf(title))
                    .append("\n")
                    .append("content:")
                    .append(String.valueOf(content))
                    .append("\n")
                    .append("extras:")
                    .append(String.valueOf(extras))
                    .append("\n")
                    .append("platform:")
                    .append(platformName(romType));
            // The route is overridden only when currentUrl ends with 'day': no bundle, bad EXTRA
            // JSON, or a urlEnd that itself ended in 'day'. The suffix is then replaced, not
            // appended to. For example, baseUrl + 'day' with extras holding urlEnd 'month' becomes
            // baseUrl + 'month'.
            if (currentUrl.endsWith("day")) {
                //获取extra中的urlEnd值
                if (!TextUtils.isEmpty(String.valueOf(extras))) {
                    PushBean pushBean = new Gson().fromJson(String.valueOf(extras), PushBean.class);
                    currentUrl = baseUrl + pushBean.getUrlEnd();
                }
            }

            // Reports the opened notification to the push service with its message id and channel
            // code.
            JPushInterface.reportNotificationOpened(this, msgId, romType);

        } catch (JSONException e) {
            Log.w(LOG_TAG, "parse notification error");
        }
    }

    /**
     * Maps the channel code from rom_type to a label. Code 0 and every unlisted code, such as 5, 6
     * or 7, give 'jpush'.
     */
    private String platformName(byte type) {
        String platform;
        switch (type) {
            case 0:
                platform = "jpush";
                break;
            case 1:
                platform = "xiaomi";
                break;
            case 2:
                platform = "huawei";
                break;
            case 3:
                platform = "meizu";
                break;
            case 4:
                platform = "oppo";
                break;
            case 8:
                platform = "fcm";
                break;
            default:
                platform = "jpush";
        }
        return platform;
    }

    /**
     * -----------------------------------------------------------
     * 处理Oppo推送
     * -----------------------------------------------------------
     */
    private void handleOppoIntent() {
        // Same flow as handleLaunchIntent, except that the parsed fields are logged.
        Log.d(LOG_TAG, "oppo用户点击打开了通知");
        String msgContent = null;
        if (getIntent().getData() != null) {
            msgContent = getIntent().getData().toString();
        }
        // If the data URI gave nothing, the JSON is read from the 'JMessageExtra' string extra
        // instead.
        if (TextUtils.isEmpty(msgContent) && getIntent().getExtras() != null) {
            msgContent = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(LOG_TAG, "msg content is " + msgContent);

        if (TextUtils.isEmpty(msgContent)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(msgContent);
            String msgId = jo.optString(MSG_ID_KEY);
            byte romType = (byte) (jo.optInt(ROM_TYPE_KEY));
            String title = jo.optString(N_TITLE_KEY);
            String content = jo.optString(N_CONTENT_KEY);
            String extras = jo.optString(N_EXTRAS_KEY);

            StringBuilder tempBuilder = new StringBuilder();
            tempBuilder.append("msgId:")
                    .append(String.valueOf(msgId))
                    .append("\n")
                    .append("title:")
                    .append(String.valueOf(title))
                    .append("\n")
                    .append("content:")
                    .append(String.valueOf(content))
                    .append("\n")
                    .append("extras:")
                    .append(String.valueOf(extras))
                    .append("\n")
                    .append("platform:")
                    .append(platformName(romType));
            Log.e(LOG_TAG, "oppo推送过来的内容：" + tempBuilder.toString());
            // Same rule as in handleLaunchIntent: only a route ending in 'day' is replaced by
            // baseUrl plus urlEnd.
            if (currentUrl.endsWith("day")) {
                //获取extra中的urlEnd值
                if (!TextUtils.isEmpty(String.valueOf(extras))) {
                    PushBean pushBean = new Gson().fromJson(String.valueOf(extras), PushBean.class);
                    currentUrl = baseUrl + pushBean.getUrlEnd();
                }
            }

            JPushInterface.reportNotificationOpened(this, msgId, romType);

        } catch (JSONException e) {
            Log.w(LOG_TAG, "parse notification error");
        }
    }


    /**
     * 初始化周选择器的年份和周数据（从2017年起）
     */
    private void initYearWeekOptions() {
        // Index i stands for year 2017 + i, so if the current year is 2017 + 3 the loop runs for i
        // = 0 to 3, the last being this year.
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
        String todayYear = sdf_year.format(new Date());
        int thisYear = Integer.parseInt(todayYear);
        int defaultYear = 2017;
        int thisYearIndex = thisYear - defaultYear;
        // 年
        for (int i = 0; i <= thisYearIndex; i++) {
            List<String> weekLabel = new ArrayList<>();
            List<String> weekValue = new ArrayList<>();
            // Years after 2017 list their weeks in order, from the first up to but not including
            // the current week.
            if (i != 0) {
                List<String[]> weekOfYear = WeekCalendar.getWeeksOfYear(defaultYear + i);
                // 周
                for (int j = 0; j < weekOfYear.size(); j++) {
                    // dates[0] is the week's start and dates[1] its end, both as year-month-day
                    // text. The check compares the start strings, and the first week that starts
                    // on or after the current Monday ends the list.
                    String[] dates = weekOfYear.get(j);
                    // 当前周及之后的周不加入 (the current week may start in the year before)
                    if (dates[0].compareTo(WeekCalendar.formatDate(WeekCalendar.getCurrentWeekMonday())) >= 0) {
                        // In a year's first week the last week of the year before is preselected.
                        selectedYearIndex = j == 0 ? i - 1 : i;
                        // The preselection is the position filled last, j - 1, so a current week
                        // at j = 9 gives indexes (i, 8). At j = 0 it falls back to the last
                        // position in the previous year's list.
                        selectedWeekIndex = (j == 0 ? weekLabels.get(i - 1).size() : j) - 1;
                        break;
                    }
                    // Only the loop year's 'Y-' prefix is stripped, with Y the year. A week from
                    // 'Y-03-04' to 'Y-03-10' gets the label '03-04~03-10' and the value
                    // 'Y-03-04,Y-03-10'. An end date in the next year keeps its prefix.
                    String beginTime = dates[0].replace(defaultYear + i + "-", "");
                    String endTime = dates[1].replace(defaultYear + i + "-", "");
                    String dateLabel = beginTime + "~" + endTime;
                    weekLabel.add(dateLabel);
                    weekValue.add(dates[0] + "," + dates[1]);
                }
                // A year none of whose weeks is over yet is not listed.
                if (weekLabel.isEmpty()) continue;
                yearLabels.add((defaultYear + i + ""));
                weekLabels.add(weekLabel);
                yearValues.add((defaultYear + i + ""));
                weekRanges.add(weekValue);
            } else {
                // 2017 skips weeks until the range equal to the literal below, then lists every
                // later week to the year's end, with no current-week cut-off.
                List<String[]> weekOfYear = WeekCalendar.getWeeksOfYear(defaultYear);
                boolean isAddWeek = false;
                // 周
                for (String[] dates : weekOfYear) {
                    // isAddWeek never resets, so one match turns listing on for the rest of the
                    // loop. Without a match, 2017 is still added with an empty week list.
                    if ("2017-11-13,2017-11-19".equals(dates[0] + "," + dates[1])) {
                        isAddWeek = true;
                    }
                    if (isAddWeek) {
                        String beginTime = dates[0].replace("2017-", "");
                        String endTime = dates[1].replace("2017-", "");
                        String dateLabel = beginTime + "~" + endTime;
                        weekLabel.add(dateLabel);
                        weekValue.add(dates[0] + "," + dates[1]);
                    }
                }
                yearLabels.add(defaultYear + "");
                weekLabels.add(weekLabel);
                yearValues.add(defaultYear + "");
                weekRanges.add(weekValue);
            }
        }
    }

    /**
     * 相关配置
     */
    private void initWebView() {
        // The loading indicator stays up until page progress reaches 97, where onProgressChanged
        // below dismisses it.
        showLoading("加载中...");
        // BridgeWebViewClient carries the bridge's JS messages, and the call to super keeps that
        // behaviour in the override.
        mWebView.setWebViewClient(new com.github.lzyzsd.jsbridge.BridgeWebViewClient(mWebView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    // On a reported load error, the bundled H5 archive is copied out of assets and
                    // unpacked again. The same URL is reloaded only if that succeeded; an
                    // IOException just prints its trace.
                    boolean isSuccess = H5FileManager.copyAndUnzipAssets();
                    if (isSuccess) {
                        mWebView.loadUrl(currentUrl);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Bridge messages with no matching registered handler go to the DefaultHandler.
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later this replaces the LOAD_DEFAULT set above, so cached resources
            // are used whenever present, even if stale.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // This client replaces the plain WebChromeClient set earlier; a WebView keeps only the
        // last one set.
        mWebView.setWebChromeClient(new WebChromeClient() {

            // All three overloads funnel into the one-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // No file chooser here: the page gets no file.
                uploadMsg.onReceiveValue(null);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress runs from 0 to 100. Once it reaches 97, every later progress call
                // invokes dismissLoading again.
                if (progress >= 97) {
                    dismissLoading();
                }
            }

        });

        // Appends the default 'day' route only when no suffix was added yet; a URL that already
        // has one is loaded as is. With no extras and no data URI, this gives baseUrl + 'day'.
        currentUrl = currentUrl.endsWith("operator/") ? currentUrl + "day" : currentUrl;
        Log.d("haocb",currentUrl+ "");
        mWebView.loadUrl(currentUrl);
        mWebView.registerHandler("isMobile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
            }
        });
        // Proxies the page's API calls. The JSON message names a 'url'; two paths are served, and
        // any other url is ignored.
        mWebView.registerHandler("post", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                Log.d("haocb", "回调了");
                if (data != null) {
                    Log.d("haocb", data+"");
                    JianBaoBean jianBaoRequestbean;
                    GsonBuilder builder1 = new GsonBuilder();
                    builder1.serializeNulls();
                    Gson gson1 = builder1.create();
                    jianBaoRequestbean = gson1.fromJson(data, JianBaoBean.class);
                    if ("/api/mobile/v1/order/statistic/operationData".equals(jianBaoRequestbean.getUrl())) {
                        JianBaoBean jianBaoBean;
                        GsonBuilder builder = new GsonBuilder();
                        builder.serializeNulls();
                        Gson gson = builder.create();
                        jianBaoBean = gson.fromJson(data, JianBaoBean.class);
                        JianBaoBean.DataBean dataBean = jianBaoBean.getData();
                        // The request goes out when at least one of startDate, endDate and type is
                        // non-empty. When all three are empty, the page gets no reply.
                        if (!TextUtils.isEmpty(dataBean.getStartDate()) || !TextUtils.isEmpty(dataBean.getEndDate()) || !TextUtils.isEmpty(dataBean.getType())) {
                            requestOperationData(dataBean.getStartDate(), dataBean.getEndDate(), dataBean.getType(), jsCallback);
                        }
                    } else if ("/api/mobile/v1/user/commonDetail".equals(jianBaoRequestbean.getUrl())) {
                        // Only the url is forwarded; no other fields of the message are sent.
                        postH5Request(jianBaoRequestbean.getUrl(), jsCallback);
                    }
                }
            }
        });

        // The page asks for a date by its 'time' field: 'day' and 'month' open the date picker,
        // 'week' the week picker, and anything else is ignored. A new picker is built for each
        // call, so the shown picker answers the latest request's callback.
        mWebView.registerHandler("datePicker", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                Logger.d((Object) data);
                if (data == null) return;
                DateBean bean = new Gson().fromJson(data, DateBean.class);
                Logger.t("PUSH_JY_ACT").d(bean);
                if (bean.getTime().equals("day")) {
                    showTimePicker(bean.getTime(), jsCallback);
                    timePicker.show();
                } else if (bean.getTime().equals("week")) {
                    showWeekPicker(bean.getTime(), jsCallback);
                    optionsPicker.show();
                } else if (bean.getTime().equals("month")) {
                    showTimePicker(bean.getTime(), jsCallback);
                    timePicker.show();
                }

            }
        });
        // Only the page value 'operatorMore' is handled. It opens AllRankActivity with the parsed
        // bean stored as the Parcelable 'data' inside a Bundle passed as the 'bundle' extra.
        mWebView.registerHandler("openView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                Logger.d((Object) data);
                if (data == null) return;
                JianBaoOpenViewBean bean = new Gson().fromJson(data, JianBaoOpenViewBean.class);
                Logger.t("PUSH_JY_ACT").d(bean);
                if ("operatorMore".equals(bean.getPage())) {
                    Bundle mBundle = new Bundle();  //创建Bundle对象
                    mBundle.putParcelable("data", bean);  //装入数据
                    Intent intent = new Intent(activityContext, AllRankActivity.class);
                    intent.putExtra("bundle", mBundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 请求H5传来的接口，并把结果回传给H5
     */
    private void postH5Request(String url, final CallBackFunction jsCallback) {
        // After CodeDoHandler gets the code and message, the whole response is serialized with
        // toJson and sent back through jsCallback, whatever its code. Failure and login callbacks
        // send nothing back.
        NetWorkHelper.doH5Post(url, new ApiCallback() {
            @Override
            public void onSuccess(Response_Base entry) {
                // A null entry is dropped, so the page's callback never fires.
                if (entry == null) return;
                CodeDoHandler(entry.getMessage(), entry.getCode());
                String responseString = entry.toJson();
                jsCallback.onCallBack(responseString);
            }

            @Override
            public void onFail(Response_Base entry) {

            }

            @Override
            public void onNeedLogin(String msg) {
            }
        });
    }

    private void requestOperationData(String startDate, String endDate, String type, final CallBackFunction jsCallback) {
        NetWorkHelper.doOperationTodayData(startDate, endDate, type, new ApiCallback<Response_operationData>() {
            @Override
            public void onSuccess(Response_Base<Response_operationData> entry) {
                if (entry == null) return;
                CodeDoHandler(entry.getMessage(), entry.getCode());
                // Unlike postH5Request, only a code of 200 is forwarded to the page; other codes
                // go to CodeDoHandler only.
                if (200 == entry.getCode()) {
                    // serializeNulls writes null fields as explicit JSON nulls, so the page sees
                    // every key of the response.
                    GsonBuilder builder = new GsonBuilder();
                    builder.serializeNulls();
                    Gson gson = builder.create();
                    String responseString = gson.toJson(entry);
                    Log.d("haocb", "回传operateData为****"+ responseString);
                    jsCallback.onCallBack(responseString);
                }
            }

            @Override
            public void onFail(Response_Base<Response_operationData> entry) {
                // Failures only reach CodeDoHandler; the page's callback is never called.
                CodeDoHandler(entry.getMessage(), entry.getCode());
            }

            @Override
            public void onNeedLogin(String msg) {
            }
        });
    }

    /**
     * 周选择器
     */
    private void showWeekPicker(String type,final CallBackFunction jsCallback) {
            /*周选择*/
        // 条件选择器
        optionsPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // This callback only logs. The page's reply is sent by the custom tv_finish
                // listener below.
                String tx = yearLabels.get(options1)
                        + weekLabels.get(options1).get(option2);
                Log.d("haocb", tx);
            }
        })
                .setTitleText("周选择")
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(selectedYearIndex, selectedWeekIndex)
                .setBgColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#4690FE"))
                .setSubmitColor(Color.parseColor("#4690FE"))
                .setTextColorCenter(0xFF000000)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String tx = "年" + yearLabels.get(options1)
                                + "周" + weekLabels.get(options1).get(options2);
                        // Tracks the wheels so the confirm button can send the current 'start,end'
                        // value. weekRanges uses the same indexes as weekLabels.
                        selectedRange = weekRanges.get(options1).get(options2);
                    }
                })
                .setLayoutRes(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView ivConfirm = (TextView) v.findViewById(R.id.tv_finish);
                        ivConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends whatever selectedRange holds, which is null if the
                                // preselected week index was -1 and the wheels never moved.
                                jsCallback.onCallBack(selectedRange);
                                optionsPicker.dismiss();
                            }
                        });
                    }
                }).build();

        // The second wheel shows weekLabels.get(i) for the year at position i, so both lists must
        // stay index-aligned.
        optionsPicker.setPicker(yearLabels, weekLabels);
        // The preselected week is the answer until the wheels are moved.
        selectedRange = selectedWeekIndex < 0 ? null : weekRanges.get(selectedYearIndex).get(selectedWeekIndex);
    }

    /**
     * 日期选择年月日
     */
    private void showTimePicker(final String timeType,final CallBackFunction jsCallback) {
        Calendar selectedDate = Calendar.getInstance();
        final Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month index 11 is December and the first of that
        // month is the earliest selectable day.
        startDate.set(2017, 11, 1);
        Calendar endDate = Calendar.getInstance();
        // formatDate yields year-month-day text, which is split into year, month and day strings
        // to set the upper bound.
        String[] nowTimes = WeekCalendar.formatDate(new Date()).split("-");

        boolean[] type = null;
        if (timeType.equals("month")) {
            type = new boolean[]{true, true, false, false, false, false};
            // Since Calendar months are zero-based, the month value minus 2 is the month before
            // the current one. With a current month of 5, the range ends at index 3, the fourth
            // month. Only the year and month wheels are shown.
            endDate.set(Integer.parseInt(nowTimes[0]), Integer.parseInt(nowTimes[1]) - 2, Integer.parseInt(nowTimes[2]));
        } else if (timeType.equals("day")) {
            type = new boolean[]{true, true, true, false, false, false};
            // Day mode ends the range at yesterday: the month value minus 1 is the current
            // zero-based month, and the day minus 1 is the day before. On the first of a month,
            // day 0 rolls back to the previous month's last day, because Calendar is lenient by
            // default.
            endDate.set(Integer.parseInt(nowTimes[0]), Integer.parseInt(nowTimes[1]) - 1, Integer.parseInt(nowTimes[2]) - 1);
        } else if (timeType.equals("year")) {
            type = new boolean[]{true, false, false, false, false, false};
            endDate.set(Integer.parseInt(nowTimes[0]) - 1, Integer.parseInt(nowTimes[1]), Integer.parseInt(nowTimes[2]));
        }
        // The chosen date is formatted according to timeType and passed to the page. This listener
        // fires through returnData in the custom finish button.
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(activityContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (jsCallback != null) {
                    jsCallback.onCallBack(formatDate(date, timeType));
                }
            }
        })
                .setTextColorCenter(0xFF000000)
                .setLineSpacingMultiplier(1.6f)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheels' current date to onTimeSelect above,
                                // and then the picker closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without calling the page's callback.
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isDialog(false)
                .setOutSideCancelable(false)
                .setContentTextSize(20)
                .setDividerColor(R.color.white)
                .setType(type)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .build();
    }

    /**
     * @Description 将Date类型转为String类型
     */
    private String formatDate(Date date, String timeType) {
        // The pattern matches the wheels shown for each timeType, so a month pick sends only year
        // and month.
        SimpleDateFormat sdf = null;
        if (timeType.equals("month")) {
            sdf = new SimpleDateFormat("yyyy-MM");
        } else if (timeType.equals("year")) {
            sdf = new SimpleDateFormat("yyyy");
        } else if (timeType.equals("day")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        return sdf.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy releases the WebView's resources, and the field is then nulled, so code that
        // touches mWebView afterwards must check for null.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The push plugin is told of every start and stop of this activity.
        jPushPlugin.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        jPushPlugin.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求码 10001 交给推送插件处理
        if (requestCode == 10001) {
            jPushPlugin.onActivityResult(this, requestCode, resultCode, data);
        }
    }

}
