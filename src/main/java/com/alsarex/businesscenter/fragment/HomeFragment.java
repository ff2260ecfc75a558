/*
 * Shows a store's home dashboard: today's sales totals, refunds and order counts, either the
 * shop's own rank with an animated percentage or a list of up to five ranked shops, a business
 * report teaser and a menu-management card. onLazyInitView and pull-to-refresh each start the same
 * three requests: today's data, report status and enabled modules. Most of their callbacks end the
 * refresh and write straight into the ButterKnife-bound views. The own-rank percentage is animated
 * by a Handler that re-posts itself once per point, while the shop list is backed by an adapter
 * that is built once and then re-notified. State shared between callbacks and clicks lives in
 * plain fields, and onDestroyView drops queued animation ticks before unbinding the views.
 */
package com.alsarex.businesscenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.umeng.analytics.MobclickAgent;
import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.adapter.ShopAmountRankAdapter;
import com.alsarex.businesscenter.activity.AllRankActivity;
import com.alsarex.businesscenter.activity.CookbookActivity;
import com.alsarex.businesscenter.activity.JingyingJianbaoActivity;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.base.BaseMainFragment;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.JianBaoOpenViewBean;
import com.alsarex.businesscenter.bean.response.Response_CommonDetail;
import com.alsarex.businesscenter.bean.response.Response_QueryJingyingJB;
import com.alsarex.businesscenter.bean.response.Response_ShouYeList;
import com.alsarex.businesscenter.bean.response.Response_operationData;
import com.alsarex.businesscenter.util.DensityUtil;
import com.alsarex.businesscenter.util.H5FileManager;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.util.WeekCalendar;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;
import com.alsarex.widget.textview.JianbianText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseMainFragment {

    @BindView(R.id.home_bidanjia_annotation)
    ImageView homeBidanjiaAnnotation;
    Unbinder unbinder;
    /**
     * Captured in onCreate from getActivity(). It is used for the list's layout manager, the dp
     * conversion, SpUtils and the all-rank intent.
     */
    Context context;
    @BindView(R.id.home_totalmoney_number)
    TextView homeTotalmoneyNumber;
    @BindView(R.id.home_button_dianjijinru)
    Button homeButtonDianjijinru;
    @BindView(R.id.home_easylayout)
    SmartRefreshLayout homeEasylayout;
    @BindView(R.id.home_header_layout)
    RelativeLayout homeHeaderLayout;
    @BindView(R.id.home_recycler)
    RecyclerView homeRecycler;
    @BindView(R.id.home_icon_arrow)
    ImageView homeIconArrow;
    @BindView(R.id.home_text_chakanquanbu)
    TextView homeTextChakanquanbu;
    @BindView(R.id.home_caipuguanli_layout)
    CardView homeCaipuguanliLayout;
    @BindView(R.id.home_jingyingjianbao_layout)
    CardView homeJingyingjianbaoLayout;
    @BindView(R.id.home_danbi_number)
    TextView homeDanbiNumber;
    @BindView(R.id.home_image_jianbao_hot)
    Button homeImageJianbaoHot;
    @BindView(R.id.home_text_ribao)
    TextView homeTextRibao;
    @BindView(R.id.home_shishoutext)
    TextView homeShishoutext;
    @BindView(R.id.home_yingshou_number)
    JianbianText homeYingshouNumber;
    @BindView(R.id.home_yingshou_text)
    TextView homeYingshouText;
    @BindView(R.id.home_yingshou_bishu_number)
    TextView homeYingshouBishuNumber;
    @BindView(R.id.home_yingshou_bishu_text)
    TextView homeYingshouBishuText;
    @BindView(R.id.home_tuikuan_number)
    JianbianText homeTuikuanNumber;
    @BindView(R.id.home_tuikuan_text)
    TextView homeTuikuanText;
    @BindView(R.id.home_tuikuan_bishu_nuber)
    TextView homeTuikuanBishuNuber;
    @BindView(R.id.home_tuikuan_bishu_text)
    TextView homeTuikuanBishuText;
    @BindView(R.id.home_cardview_jiaoyixiangqing)
    CardView homeCardviewJiaoyixiangqing;
    @BindView(R.id.home_progress)
    ProgressBar homeProgress;
    @BindView(R.id.home_shop_rank_text)
    TextView homeShopRankText;
    @BindView(R.id.home_shop_rank_text2)
    TextView homeShopRankText2;
    @BindView(R.id.home_progress_ani)
    ImageView homeProgressAni;
    @BindView(R.id.home_progress_text)
    TextView homeProgressText;
    @BindView(R.id.home_jinripaiming_layout)
    CardView homeJinripaimingLayout;
    @BindView(R.id.home_jindutiao_layout)
    RelativeLayout homeJindutiaoLayout;
    @BindView(R.id.home_paiming_layout)
    RelativeLayout homePaimingLayout;
    @BindView(R.id.home_scrollview)
    ScrollView homeScrollview;
    /**
     * The label and animation x positions are kept as doubles so fractional steps add up across
     * ticks, and they are only cast to float at setX.
     */
    double progressTextX;
    double progressAniX;

    private boolean loadedFlag = false;

    /**
     * The adapter is built on this same list object, and later loads only clear and refill it
     * before calling notifyDataSetChanged.
     */
    List<Response_operationData.ShopAmountRankBean> shopRankList = new ArrayList<>();
    /**
     * Stays null until the first response that carries statistics and a rank list; onLoadMore and
     * later loads call notifyDataSetChanged on it.
     */
    ShopAmountRankAdapter rankAdapter = null;
    /**
     * Holds the last report messageType as text; it stays "" until the status load succeeds, and
     * bfClicked maps it to the report screen's "type" extra.
     */
    String  messageTypeText = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is taken here, before any view exists, so the network callbacks and click
        // handlers can use it later.
        context = getActivity();
    }

    /**
     * Attaches an empty arguments Bundle; the fragment reads nothing from it.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests today's operation data for the date WeekCalendar.formatDate gives for now. On
     * success it chooses between the own-rank progress block and the ranked-shop list, then fills
     * the statistic texts.
     */
    private void loadTodayData() {
        NetWorkHelper.doOperationTodayData(WeekCalendar.formatDate(new Date()), "", "0", new ApiCallback<Response_operationData>() {
            @Override
            public void onNeedLogin(String msg) {
                Log.d("homelog", "initData:onNeedLogin");
            }

            @Override
            public void onSuccess(Response_Base<Response_operationData> data) {
                Log.d("homelog", "initData:onSuccess");
                // Every callback path of all three loads calls finishRefresh() on the layout, whether the load
                // succeeds or fails.
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }
                if (data != null) {
                    try {
                        CodeDoHandler(data.getMessage(), data.getCode());
                        Response_operationData bizContent = data.getBizContent();
                        if (bizContent != null) {
                            /**
                             * 本店排名数据
                             */
                            final Response_operationData.cashierShopAmountRankBean cashierShopAmountRankBean = bizContent.getCashierShopAmountRank();
                            // When the response names this shop's own rank, the list, the see-all
                            // link and the arrow are hidden and the progress block is shown
                            // instead.
                            if (cashierShopAmountRankBean != null) {
                                homeRecycler.setVisibility(View.GONE);
                                homeTextChakanquanbu.setVisibility(View.GONE);
                                homeIconArrow.setVisibility(View.GONE);
//                                                本店进度条数据
                                homeJindutiaoLayout.setVisibility(View.VISIBLE);
                                // Both values must be present; otherwise the progress block is
                                // shown but its texts and animation are left as they were.
                                if (cashierShopAmountRankBean.getRank() != null && cashierShopAmountRankBean.getRankScale() != null) {
                                    final int rankScale;
                                    int rank;
                                    rank = cashierShopAmountRankBean.getRank();
                                    // The cast truncates, so a rankScale of 87.9 animates to 87.
                                    rankScale = (int) cashierShopAmountRankBean.getRankScale().doubleValue();
                                    String rankText = "" + rank;
                                    String rankScalText = "" + rankScale;
                                    homeShopRankText.setText("第 " + rankText + " 名，");
                                    homeShopRankText2.setText("超过了附近" + rankScalText + "%的门店");

                                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0A8DFE"));
                                    SpannableStringBuilder builder1 = new SpannableStringBuilder(homeShopRankText.getText().toString());
                                    SpannableStringBuilder builder2 = new SpannableStringBuilder(homeShopRankText2.getText().toString());
                                    // The prefix "第 " is two characters, so the span starts at
                                    // index 2: rank 12 gives "第 12 名，" with "12" coloured at
                                    // indices 2 to 4.
                                    builder1.setSpan(blueSpan, 2, rankText.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    // The prefix "超过了附近" is five characters, so the span starts at
                                    // 5: 87 gives "超过了附近87%的门店" with "87" coloured at indices 5 to
                                    // 7.
                                    builder2.setSpan(blueSpan, 5, rankScalText.length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    homeShopRankText.setText(builder1);
                                    homeShopRankText2.setText(builder2);
                                    // Posted to the progress bar so it runs after layout, when
                                    // getWidth and getX return measured values that
                                    // startProgressAnimation needs.
                                    homeProgress.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            startProgressAnimation(rankScale);
                                        }
                                    });
                                }
                            } else {
                                // With no own rank, the list, the see-all link and the arrow are
                                // shown and the progress block is hidden.
                                if (homeRecycler != null) {
                                    homeRecycler.setVisibility(View.VISIBLE);
                                }
                                homeTextChakanquanbu.setVisibility(View.VISIBLE);
                                homeIconArrow.setVisibility(View.VISIBLE);

                                if (homeJindutiaoLayout != null) {
                                    homeJindutiaoLayout.setVisibility(View.GONE);
                                }
                            }
                            /*
                             * 基本数据
                             */
                            Response_operationData.StatisticBean statistic = bizContent.getStatistic();
                            if (statistic != null) {
                                if (statistic.getAmount() != null) {
                                    double amount = statistic.getAmount();
                                    // For example, an amount of 12345.678 becomes " ¥ 12,345.67"
                                    // through formatMoney.
                                    homeTotalmoneyNumber.setText(" ¥ " + formatMoney(amount));
                                }
                                if (statistic.getChangeRate() != null) {
                                    double changeRate = statistic.getChangeRate();
                                }

                                if (statistic.getOrderCount() != null) {
                                    int orderCount = statistic.getOrderCount();
                                    homeYingshouBishuNumber.setText("" + orderCount);
                                }
                                if (statistic.getReceivableAmount() != null) {
                                    double receivableAmount = statistic.getReceivableAmount();
                                    homeYingshouNumber.setText("¥" + formatMoney(receivableAmount));
                                }
                                if (statistic.getRefundCount() != null) {
                                    int refundCount = statistic.getRefundCount();
                                    homeTuikuanBishuNuber.setText("" + refundCount);
                                }
//                                                退款金额
                                if (statistic.getRefundAmount() != null) {
                                    double refundAmount = statistic.getRefundAmount();
                                    // The refund amount skips formatMoney, so it shows Java's
                                    // default double text: 1234.5 becomes "¥1234.5", with no
                                    // grouping and one decimal.
                                    homeTuikuanNumber.setText("¥" + refundAmount);
                                }
                                if (statistic.getUnitPrice() != null) {
                                    double unitPrice = statistic.getUnitPrice();
                                    // The unit price also uses plain double text, so 38.0 shows as
                                    // "笔单价 ¥ 38.0".
                                    homeDanbiNumber.setText("笔单价 ¥ " + unitPrice);
                                }

                                // The list is emptied before it is refilled. This happens inside
                                // the statistic check, so the list is only refreshed when the
                                // response carries statistics.
                                if (shopRankList != null && shopRankList.size() > 0) {
                                    shopRankList.clear();
                                }
                                //                                商户排名数据
                                List<Response_operationData.ShopAmountRankBean> shopRank = bizContent.getShopAmountRank();
                                if (shopRankList != null && shopRank != null) {
                                    // Copies at most five entries: a list of eight copies entries
                                    // 0 to 4, and a list of three copies all three.
                                    int len = 5;
                                    if (shopRank.size() < 5) {
                                        len = shopRank.size();
                                    }
                                    if (shopRank != null) {
                                        for (int i = 0; i < len; i++) {
                                            shopRankList.add(shopRank.get(i));
                                        }
                                        // The adapter is created on the first successful load
                                        // only. Later loads refill shopRankList and just notify
                                        // the same adapter. The list stays hidden while the shop's
                                        // own rank is shown.
                                        if (firstLoad) {
                                            firstLoad = false;
                                            homeRecycler.setVisibility(cashierShopAmountRankBean != null ? View.GONE : View.VISIBLE);
                                            homeRecycler.setLayoutManager(new LinearLayoutManager(context));
                                            rankAdapter = new ShopAmountRankAdapter(R.layout.item_home_recycler, shopRankList);
                                            homeRecycler.setAdapter(rankAdapter);
                                        } else {
                                            rankAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while filling views, such as a view reference that is no
                        // longer usable, is printed and dropped. The refresh was already finished
                        // above.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(Response_Base<Response_operationData> data) {
                Log.d("homelog", "initData:onFail");
                ToastUtils.show("数据加载失败");
                // onFail reads the message and code from data without a null check before passing
                // them to CodeDoHandler.
                CodeDoHandler(data.getMessage(), data.getCode());
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d("homelog", "initData:onError");
                ToastUtils.show("数据加载失败");
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.d("homelog", "initData:onComplete");
            }

        });

    }

    boolean  firstLoad = true;
    /**
     * Binding must run before the three setup calls and the JianbianText colour calls, because all
     * of them use bound fields. The two JianbianText calls pass the same pair of hex colours to
     * both amount views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initModuleVisibility();
        applyTopMargins();
        setupRefresh();
        homeYingshouNumber.JianbianText("#0B68FF", "#01B1FF");
        homeTuikuanNumber.JianbianText("#0B68FF", "#01B1FF");
        return rootView;
    }

    // 各模块的展示信息
    private void initModuleVisibility() {
        // If MyApplication.pushTags is empty, every card keeps the visibility set in the layout.
        // Otherwise each tag below shows its card when present and hides it when absent.
        List<String> pushTags = MyApplication.pushTags;
        if(pushTags.size() > 0){
            if(pushTags.contains("index.today")){
                homeJingyingjianbaoLayout.setVisibility(View.VISIBLE);
            }else{
                homeJingyingjianbaoLayout.setVisibility(View.GONE);
            }
            // This check sets the same report card as the "index.today" check, and it runs second,
            // so "index.report" alone decides that card's final visibility.
            if(pushTags.contains("index.report")){
                homeJingyingjianbaoLayout.setVisibility(View.VISIBLE);
            }else{
                homeJingyingjianbaoLayout.setVisibility(View.GONE);
            }
            if(pushTags.contains("index.rank")){
                homePaimingLayout.setVisibility(View.VISIBLE);
            }else {
                homePaimingLayout.setVisibility(View.GONE);
            }
            if(pushTags.contains("index.module")){
                homeCaipuguanliLayout.setVisibility(View.VISIBLE);
            }else {
                homeCaipuguanliLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The stored "STRING_TASK" value is read first, with the current tags' toString() as the
     * default. Any non-empty result is parsed by Gson into a raw ArrayList that replaces
     * MyApplication.pushTags. After that, the same three loads as pull-to-refresh are started.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        String task_String = SpUtils.getString2(context, "STRING_TASK", MyApplication.pushTags.toString());
        if(!TextUtils.isEmpty(task_String)){
            MyApplication.pushTags =  new Gson().fromJson(task_String,ArrayList.class);
        }

        loadTodayData();
        loadJingyingJBStatus();
        loadHomeModules();
    }

    /**
     * Fetches the enabled home modules and uses them only to decide whether the menu-management
     * card is shown. A null response hides the card.
     */
    private void loadHomeModules() {
        NetWorkHelper.doShouYeList(new ApiCallback<Response_ShouYeList>() {
            @Override
            public void onSuccess(Response_Base<Response_ShouYeList> data) {
                try {
                    if (data == null) {
                        homeCaipuguanliLayout.setVisibility(View.GONE);
                    } else {
                        if (homeEasylayout != null) {
                            homeEasylayout.finishRefresh();
                        }
                        int code = data.getCode();
                        // Code 406 clears the saved login flag, opens LoginActivity and finishes
                        // the host activity. Unlike 403, this branch does not return, so the rest
                        // of the method still runs.
                        if (406 == code) {
                            SpUtils.saveBoolean(MyApplication.appContext, "BOOLEAN_IS_LOGIN", false);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        } else if (403 == code) {
                            if (homeCaipuguanliLayout != null) {
                                homeCaipuguanliLayout.setVisibility(View.GONE);
                            }
                            return;
                        }
                        CodeDoHandler(data.getMessage(), data.getCode());
                        Response_ShouYeList bizContent = data.getBizContent();
                        if (bizContent != null) {
                            List<String> moduleList = bizContent.getModuleList();
                            if (moduleList != null && moduleList.size() > 0) {
                                // A non-empty entry other than "mkbMenuManage" hides the card;
                                // "mkbMenuManage" shows it and ends the loop, so the card is
                                // visible if any entry is "mkbMenuManage".
                                for (int i = 0; i < moduleList.size(); i++) {
                                    String moduleStr = moduleList.get(i);
                                    if (!TextUtils.isEmpty(moduleStr)) {
                                        if ("mkbMenuManage".equals(moduleStr)) {
                                            homeCaipuguanliLayout.setVisibility(View.VISIBLE);
                                            break;
                                        } else {
                                            homeCaipuguanliLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                homeCaipuguanliLayout.setVisibility(View.GONE);
                            }
                        } else {
                            homeCaipuguanliLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Response_Base<Response_ShouYeList> data) {
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }
            }

            @Override
            public void onNeedLogin(String msg) {

            }
        });
    }

    /**
     * Fetches the business report status. It keeps the message type for the click handler, shows
     * the new-report badge while the report is unread, and shows the report's text when there is
     * any.
     */
    private void loadJingyingJBStatus() {
        NetWorkHelper.doQueryJingyingJB(new ApiCallback<Response_QueryJingyingJB>() {
            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onSuccess(Response_Base<Response_QueryJingyingJB> data) {
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }
                if (data != null) {
                    CodeDoHandler(data.getMessage(), data.getCode());
                    Response_QueryJingyingJB bizContent = data.getBizContent();
                    if (bizContent != null) {
                            bizContent.getAmount();
                            bizContent.getChangeRate();
                            int messageType = bizContent.getMessageType();
                            int readStatus = bizContent.getReadStatus();
                            String content = bizContent.getContent();
                            // Stored as text so bfClicked can compare it with "1", "2" and "3".
                            messageTypeText = ""+messageType;
                            if (homeImageJianbaoHot != null) {
                                // A readStatus of 0 shows the badge; any other value hides it.
                                // Tapping the report card also hides the badge locally.
                                if (readStatus == 0) {
                                    homeImageJianbaoHot.setVisibility(View.VISIBLE);
                                } else {
                                    homeImageJianbaoHot.setVisibility(View.GONE);
                                }
                                // Empty content leaves the previous teaser text in place. The text
                                // is only set inside the badge null check, so it also depends on
                                // that view.
                                if (!TextUtils.isEmpty(content)) {
                                    if (homeTextRibao != null) {
                                        homeTextRibao.setText(content);
                                    }
                                }
                            }


                        }
                    }
                }

            @Override
            public void onFail(Response_Base<Response_QueryJingyingJB> data) {
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (homeEasylayout != null) {
                    homeEasylayout.finishRefresh();
                }
            }
        });
    }

    private void setupRefresh() {
        // The onRefresh override reruns the same three loads as onLazyInitView. The onLoadMore override only
        // re-notifies rankAdapter and loads nothing.
        homeEasylayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                super.onRefresh(refreshlayout);
                loadTodayData();
                loadJingyingJBStatus();
                loadHomeModules();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                super.onLoadMore(refreshlayout);
                rankAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields no longer point at live views. Callbacks that arrive
        // later check some of them for null. Queued progress ticks would not, so they go first.
        progressHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /**
     * Handles the four bound click targets: the unit-price hint opens a dialog, the enter button
     * checks cookbook access, the report card opens the report screen, and see-all opens the full
     * ranking.
     */
    @OnClick({R.id.home_bidanjia_annotation, R.id.home_button_dianjijinru, R.id.home_text_chakanquanbu, R.id.home_jingyingjianbao_layout})
    public void bfClicked(View v) {
        switch (v.getId()) {
            case R.id.home_bidanjia_annotation://笔单价提示框
                showToastButtonDialog("笔单价=应收金额÷应收笔数");
                break;
            case R.id.home_button_dianjijinru:
                checkCookbookDetail();
                break;
            case R.id.home_jingyingjianbao_layout://经营简报条目
                // The H5 update check runs on a new plain thread so the click returns at once; the
                // report screen starts without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        H5FileManager.checkH5Update();
                    }
                }).start();
                homeImageJianbaoHot.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), JingyingJianbaoActivity.class);
                // Message types 1, 2 and 3 map to the "type" extras "0", "1" and "2". For example,
                // type 2 sends "1". Any other value, including the initial "", starts the screen
                // without a "type" extra.
                if("1".equals(messageTypeText)){
                    intent.putExtra("type","0");
                }else if("2".equals(messageTypeText)){
                    intent.putExtra("type","1");
                }else if("3".equals(messageTypeText)){
                    intent.putExtra("type","2");
                }
                startActivity(intent);
                break;
            case R.id.home_text_chakanquanbu://查看全部
                // The request bean is put under "data" in a Bundle, and that Bundle goes under the
                // "bundle" extra. AllRankActivity has to read it through both keys.
                JianBaoOpenViewBean bean = new JianBaoOpenViewBean();
                bean.setStatistic("amount");
                bean.setPage("homeRank");
                bean.setType("homeRank");
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bean);
                Intent allRankIntent = new Intent(context, AllRankActivity.class);
                allRankIntent.putExtra("bundle", bundle);
                startActivity(allRankIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Below API 21 the cards get fixed top margins of 44 dp and 5 dp, converted to pixels. The
     * existing LayoutParams are changed in place before the view's first layout, so no extra
     * layout request is made here.
     */
    private void applyTopMargins() {
        if (Build.VERSION.SDK_INT < 21) {
            ((ViewGroup.MarginLayoutParams) homeCaipuguanliLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 44.0F);
            ((ViewGroup.MarginLayoutParams) homeJingyingjianbaoLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 5.0F);
            ((ViewGroup.MarginLayoutParams) homeJinripaimingLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 5.0F);
        }
    }

    /**
     * The target percentage for the current animation. It is reset to 0 at every start, so a tick
     * still queued from an earlier run stops at once.
     */
    int max;
    /**
     * The number of points shown so far; each tick adds one until it reaches max.
     */
    private int progressCount = 0;

    /**
     * A Handler made with no Looper runs on the thread that creates the fragment. Each message
     * advances the bar, label and image by one step and then queues the next tick, until
     * progressCount reaches max.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reaching the target also clears any duplicate ticks, so the chain ends after exactly
            // max steps.
            if (progressCount >= max) {
                progressHandler.removeCallbacksAndMessages(null);
                return;
            }
            progressCount++;
            homeProgress.setProgress(progressCount);
            // Both positions move by the same step, so the label and the animated image stay
            // aligned with the bar's fill as it grows.
            progressAniX += progressStep;
            progressTextX += progressStep;
            homeProgressText.setX((float) progressTextX);
            homeProgressAni.setX((float) progressAniX);

            homeProgressText.setText("" + progressCount);
            sendProgressTick();
        }
    };

    /**
     * A zero-delay message queues the next tick behind other pending work on the looper instead of
     * advancing in a tight loop. The updates therefore spread across the message queue rather than
     * all landing inside one call.
     */
    private void sendProgressTick() {
        progressHandler.sendEmptyMessageDelayed(0, 0);
    }

    int screenWidth;

    /**
     * 开启进度动画，前进到 rankScale
     */
    private void startProgressAnimation(int rankScale) {
        // The bar is reset and the target cleared before anything else, so a rankScale of 0 or
        // less leaves an empty bar and stops any earlier chain at its next tick. The image's
        // drawable is cast to AnimationDrawable below, so the layout must give it one.
        homeProgress.setProgress(0);
        max = 0;
        progressCount = 0;
        if (rankScale <= 0) {
            return;
        }
        if (progressHandler != null) {
            // Clears ticks from an earlier run, for example after a refresh, so two chains never
            // advance the same counter.
            progressHandler.removeCallbacksAndMessages(null);
        }

        max = rankScale;
        homeProgressAni.bringToFront();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        float currentX = homeProgress.getX();
        // One step is a hundredth of the bar's width. A 600 px bar gives 6.0 px per point, so a
        // target of 40 moves the label and image 240 px.
        progressStep = (homeProgress.getWidth()) / 100.0;
        // Starts the label centred on the bar's left edge; the image starts 20 px further left.
        // The width halves use integer division.
        progressTextX = currentX - (homeProgressText.getWidth()) / 2;
        progressAniX = currentX - (homeProgressAni.getWidth()) / 2 - 20;
        homeProgressText.setX((float) progressTextX);
        homeProgressAni.setX((float) progressAniX);
        ((AnimationDrawable) homeProgressAni.getDrawable()).start();
        // The first tick is sent with no delay; each later tick is queued by the handler itself.
        progressHandler.sendEmptyMessage(0);
    }

    /**
     * Pixels moved per point, set in startProgressAnimation from the measured bar width.
     */
    private double progressStep;

    /**
     * Clears any queued ticks and then drops the handler reference. startProgressAnimation checks
     * for null before it removes callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    // 千分位分隔，保留两位小数（截去 %f 的后四位）
    public static String formatMoney(double money) {
        // %f gives six decimals, in the default locale's grouping, and removing four characters
        // leaves two. For example, 1234.5 becomes "1,234.500000" and then "1,234.50". The cut is a
        // truncation of the already-rounded sixth decimal.
        String res = String.format("%,f", money);
        return res.substring(0, res.length() - 4);

    }

    /**
     * Checks cookbook access through docommonDetail. A 406 code shows a token-expired toast; any
     * other successful response opens CookbookActivity. onFail does nothing, and a transport error
     * shows a login-failure toast.
     */
    private void checkCookbookDetail() {
        NetWorkHelper.docommonDetail(new ApiCallback<Response_CommonDetail>() {
            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onSuccess(Response_Base<Response_CommonDetail> data) {
                if (data != null) {
                    // This branch only shows a toast, unlike loadHomeModules, which sends the user
                    // to LoginActivity on 406.
                    if (406 == data.getCode()) {
                        ToastUtils.show("token失效，请重新登录！");
                    } else {
                        startActivity(new Intent(context, CookbookActivity.class));
                    }
                    Response_CommonDetail bizContent = data.getBizContent();
                }
            }

            @Override
            public void onFail(Response_Base<Response_CommonDetail> data) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.show("菜谱登录失败,请重新登录");
            }
        });
    }

    /**
     * Pairs with onSupportInvisible so MobclickAgent records this page, under the class name, for
     * as long as it is visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        MobclickAgent.onPageStart(getClass().getName());
    }

    /**
     * Ends the MobclickAgent page started in onSupportVisible, using the same class-name key so
     * the start and end match.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @OnClick({ R.id.home_danbi_button, R.id.home_icon_arrow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_danbi_button:
                break;
            case R.id.home_icon_arrow:
                break;
        }
    }
}
