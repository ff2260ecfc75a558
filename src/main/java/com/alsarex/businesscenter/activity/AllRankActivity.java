/*
 * Shows a full shop ranking fetched from the server for a period described by a parcelable passed
 * in the launching intent. onCreate binds the views, reads the "data" parcelable from the "bundle"
 * extra and hands it to loadRankData. loadRankData turns the bean's date string and time type into
 * a start date, an end date and a numeric date type, shows a loading indicator and sends the
 * request. The success callback picks the amount or count ranking by the bean's statistic and type
 * and installs a matching adapter on the RecyclerView. Completion or error hides the loading
 * indicator.
 */
package com.alsarex.businesscenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.adapter.ShopAmountRankAdapter;
import com.alsarex.businesscenter.adapter.ShopCountRankAdapter;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.JianBaoOpenViewBean;
import com.alsarex.businesscenter.bean.response.Response_operationData;
import com.alsarex.businesscenter.util.WeekCalendar;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;

import java.util.Date;
import java.util.List;

/**
 * 首页－－全部排名
 */

public class AllRankActivity extends BaseActivity {

    /**
     * View fields are injected by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;


    /**
     * Holds the activity itself, because inside the anonymous callback "this" is the callback and
     * cannot serve as the layout manager's context.
     */
    Context context;
    @BindView(R.id.tv_back)
    TextView tvBack;

    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which looks every bound id up in
        // this layout.
        setContentView(R.layout.recyclerview_layout);
        context = this;
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The load starts only when an intent is present; the title and back button below are set
        // up either way.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            JianBaoOpenViewBean viewBean = bundle.getParcelable("data");
            loadRankData(viewBean);
        }
        titleName.setText("全部排名");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs a non-null bean, since its getters are called at once and again inside the success
     * callback.
     */
    private void loadRankData(final JianBaoOpenViewBean viewBean) {

        // Only the exact value "amount" selects the amount ranking below; any other value, null
        // included, selects the order count ranking.
        String type = viewBean.getStatistic(); //实收金额/支付笔数
        String startDate = "";
        String endDate = "";

        String vbType = viewBean.getType();//时间类型  day, week, month, homeRank
        String vbDate = viewBean.getDate();//日期 or 日期区间
        // A value "start,end" puts the part before the comma in startDate and the part after it in
        // endDate; a value without a comma fills only startDate and leaves endDate empty.
        if (!TextUtils.isEmpty(vbDate)) {
            if (vbDate.contains(",")) {
                String[] splitDate = vbDate.split(",");
                startDate = splitDate[0];
                endDate = splitDate[1];
            } else {
                startDate = vbDate;
            }
        }

        // With a null type no request is sent and the loading indicator is never shown, so the
        // list stays empty.
        if (vbType != null) {
            String dateType = ""; //dateType 时间类型
            // Maps day, week and month to "1", "2" and "3"; any other type leaves dateType empty
            // but the request is still sent.
            switch (vbType) {
                case "day":
                    dateType = "1";
                    break;
                case "week":
                    dateType = "2";
                    break;
                case "month":
                    dateType = "3";
                    break;
                case "homeRank":
                    // homeRank ignores the bean's start date and uses today's date as formatted by
                    // WeekCalendar, while endDate keeps whatever was parsed above.
                    startDate = WeekCalendar.formatDate(new Date());
                    dateType = "0";
                    break;
            }

            // Dismissed in onComplete, or in onError when the load fails.
            showLoading("加载中...");
            NetWorkHelper.doOperationTodayData(startDate, endDate, dateType, new ApiCallback<Response_operationData>() {

                @Override
                public void onFail(Response_Base<Response_operationData> responseBean) {
                    // A failure message is shown only when the response carries a body; a failure
                    // with no body shows nothing.
                    Response_operationData dataBizContent = responseBean.getBizContent();//获取BizContent
                    if (dataBizContent != null) {
                        //显示提示信息
                        CodeDoHandler(responseBean.getMessage(), responseBean.getCode());
                    }
                }

                @Override
                public void onSuccess(Response_Base<Response_operationData> responseBean) {
                    Response_operationData dataBizContent = responseBean.getBizContent();//获取BizContent
                    // A success with no body returns before any message or list is shown.
                    if (dataBizContent == null) return;

                    //显示提示信息
                    CodeDoHandler(responseBean.getMessage(), responseBean.getCode());

                    List<Response_operationData.ShopAmountRankBean> amountRankBeans = dataBizContent.getShopAmountRank();//商户金额
                    List<Response_operationData.ShopCountRankBean> countRankBeans = dataBizContent.getShopCountRank();//商户笔数
                    dataBizContent.getCashierShopAmountRank();//收款员金额
                    dataBizContent.getCashierShopCountRank();//收款员笔数

                    // Read again when the response arrives; it is the same bean used for the
                    // request, so the branch matches the dateType that was sent.
                    String vbType = viewBean.getType();
                    if (vbType != null) {
                        // Day, week and month share one rule: "amount" shows the shop amount
                        // ranking and anything else shows the shop count ranking. A null list
                        // leaves whatever adapter the RecyclerView already had.
                        switch (vbType) {
                            case "day":
                                if ("amount".equals(type)) {
                                    //实收金额
                                    if (amountRankBeans != null) {//商户金额排名
                                        recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ShopAmountRankAdapter adapter = new ShopAmountRankAdapter(R.layout.item_home_recycler, amountRankBeans);
                                        recyclerview.setAdapter(adapter);
                                    }
                                } else {
                                    //支付笔数
                                    if (countRankBeans != null) {
                                        recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ShopCountRankAdapter adapter = new ShopCountRankAdapter(R.layout.item_home_recycler, countRankBeans);
                                        recyclerview.setAdapter(adapter);
                                    }
                                }
                                break;
                            case "week":
                                if ("amount".equals(type)) {
                                    //实收金额
                                    if (amountRankBeans != null) {//商户金额排名
                                        recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ShopAmountRankAdapter adapter = new ShopAmountRankAdapter(R.layout.item_home_recycler, amountRankBeans);
                                        recyclerview.setAdapter(adapter);
                                    }
                                } else {
                                    //支付笔数
                                    if (countRankBeans != null) {
                                        recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ShopCountRankAdapter adapter = new ShopCountRankAdapter(R.layout.item_home_recycler, countRankBeans);
                                        recyclerview.setAdapter(adapter);
                                    }
                                }
                                break;
                            case "month":
                                if ("amount".equals(type)) {
                                    //实收金额
                                    if (amountRankBeans != null) {//商户金额排名
                                        recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ShopAmountRankAdapter adapter = new ShopAmountRankAdapter(R.layout.item_home_recycler, amountRankBeans);
                                        recyclerview.setAdapter(adapter);
                                    }
                                } else {
                                    //支付笔数
                                    if (countRankBeans != null) {
                                        recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                        ShopCountRankAdapter adapter = new ShopCountRankAdapter(R.layout.item_home_recycler, countRankBeans);
                                        recyclerview.setAdapter(adapter);
                                    }
                                }
                                break;
                            // homeRank always shows the shop amount ranking, whatever the
                            // statistic says.
                            case "homeRank":
                                //默认显示商铺排名
                                if (amountRankBeans != null) {
                                    recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                    ShopAmountRankAdapter adapter = new ShopAmountRankAdapter(R.layout.item_home_recycler, amountRankBeans);
                                    recyclerview.setAdapter(adapter);
                                }

                                if (amountRankBeans != null) {
                                    recyclerview.setLayoutManager(new LinearLayoutManager(context));
                                    ShopAmountRankAdapter adapter = new ShopAmountRankAdapter(R.layout.item_home_recycler, amountRankBeans);
                                    recyclerview.setAdapter(adapter);
                                }
                                break;
                        }
                    }
                }

                // A login request from the server is ignored here; no screen change or message
                // follows.
                @Override
                public void onNeedLogin(String message) {

                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // Hides the loading indicator shown before the request when the call ends with
                    // an error.
                    dismissLoading();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Hides the loading indicator once the call finishes normally.
                    dismissLoading();
                }
            });
        }

    }

}
