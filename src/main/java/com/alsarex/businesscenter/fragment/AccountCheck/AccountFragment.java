/*
 * Shows the reconciliation screen: a pull-to-refresh list of bill details under a header of totals
 * and a date label. onCreateView builds only the views; onLazyInitView then creates the
 * AccountPresenter, an adapter over the presenter's list and the header, and queries today's
 * figures. The presenter reports back through the IBaseListView methods to fill the header,
 * replace the list data or show a message, and notifyDataChange and showStateView end the refresh
 * spinner. Tapping the date label opens SelectCalendarActivity, whose result sets startDate and
 * endDate and starts a new query; pulling to refresh repeats the query for the current range.
 */
package com.alsarex.businesscenter.fragment.AccountCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.umeng.analytics.MobclickAgent;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.adapter.BillDetailAdapter;
import com.alsarex.businesscenter.base.BaseMainFragment;
import com.alsarex.businesscenter.base.IBaseListView;
import com.alsarex.businesscenter.bean.response.Response_Contrast;
import com.alsarex.businesscenter.util.CommonUtils;
import com.alsarex.businesscenter.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 账单对账相关的界面
 */
public class AccountFragment extends BaseMainFragment implements IBaseListView {

    //日志的标识
    private static final String TAG = "AccountFragment";
    private TextView titleView;


    //下拉刷新控件
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    //条目数据
    private BillDetailAdapter adapter;
    //控制器
    private AccountPresenter presenter;

    /**
     * Bound in createHeaderView, so they stay null until loadData has built the header;
     * showHeaderView rewrites them after each successful query.
     */
    private TextView totalActualAmountView,//主交易额
            totalTradeAmountView,//交易总额
            totalTradeCountView,//交易的总笔数
            totalRefundCountView,//退款总笔数
            totalRefundAmountView;//退款总额
    private TextView dateSelectView;//时间选择设置
    //日期选择器
    private TimePickerView datePicker;
    //时间范围,默认是当前的日期格式
    private String startDate = formatDate(new Date());
    private String endDate = formatDate(new Date());

    //当前选择的条目
    private ArrayList<CalendarDate> selectedDates = new ArrayList<>();


    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * Analytics page timing starts here and ends in onSupportInvisible under the same class name,
     * so the two calls stay paired.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only views are built here; the presenter, adapter and first query wait for
        // onLazyInitView.
        View rootView = inflater.inflate(R.layout.account_layout,
                container, false);
        //初始化控件
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title_nav);
        titleView.setText("对账");
        titleView.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.home_easylayout);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The presenter is only created in loadData, so a pull that comes before lazy init
                // is ignored instead of failing on null.
                if (presenter != null) {
                    presenter.queryContrast(startDate, endDate);
                }
            }
        });
    }

    private void loadData() {
        //构造数据类
        presenter = new AccountPresenter(this);
        //设置列表展示的相关内容
        adapter = new BillDetailAdapter(presenter.billDetails);
        // Paging is off, which is why the load-more callbacks below have empty bodies.
        adapter.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //添加列表的头部相关内容

        View headerView = createHeaderView();
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        //查询当前
        presenter.queryContrast(formatDate(new Date()), formatDate(new Date()));

    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // loadData runs here, after onCreateView has bound recyclerView and refreshLayout, which
        // it uses.
        loadData();
    }

    /**
     * 创建header内容
     */
    private View createHeaderView() {

        // Inflating against the list's parent with attach set to false gives the header layout
        // params without adding it to that parent; the adapter adds it as a list header instead.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.duizhang_headerview,
                (ViewGroup) recyclerView.getParent(), false);
        totalActualAmountView = (TextView) headerView.findViewById(R.id.totalActualAmount);
        totalRefundAmountView = (TextView) headerView.findViewById(R.id.totalRefundAmount);
        totalRefundCountView = (TextView) headerView.findViewById(R.id.totalRefundCount);
        totalTradeAmountView = (TextView) headerView.findViewById(R.id.totaTradeAmount);
        totalTradeCountView = (TextView) headerView.findViewById(R.id.totalTradeCount);
        dateSelectView = (TextView) headerView.findViewById(R.id.selectDate);
        // The label starts with the single default date; onActivityResult rewrites it as start~end
        // for a range.
        dateSelectView.setText(startDate);
        dateSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });
        return headerView;
    }

    @Override
    public void notifyDataChange(List itemData) {
        // Null or empty lists leave the shown data and the spinner as they are; the presenter
        // routes empty results to showStateView, which does finish the refresh.
        if (itemData != null && itemData.size() > 0) {
            adapter.setNewData(itemData);
            refreshLayout.finishRefresh();
        }
    }


    @Override
    public void canLoadMore(boolean flag) {

    }

    @Override
    public void noMore() {

    }

    @Override
    public void endLoadMore() {

    }

    @Override
    public void errorLoadMore() {

    }

    @Override
    public void endRef() {
        refreshLayout.finishRefresh();
    }


    @Override
    public void showHeaderView(Response_Contrast.SummationBean dataBean) {
        // Null totals leave the previous figures on screen; counts get their label prefix before
        // the fallback call, and amounts get a currency prefix.
        if (dataBean != null) {
            totalActualAmountView.setText(CommonUtils.valueOrDefault(dataBean.getTotalActualAmount(), " ¥ 0.00"));
            totalTradeAmountView.setText("交易 ¥ " + CommonUtils.valueOrDefault(dataBean.getTotalTradeAmount(), "0.00"));
            totalRefundAmountView.setText("退款 ¥ " + CommonUtils.valueOrDefault(dataBean.getTotalRefundAmount(), "0.00"));
            totalTradeCountView.setText(CommonUtils.valueOrDefault("笔数 " + dataBean.getTotalTradeCount(), "笔数 0"));
            totalRefundCountView.setText(CommonUtils.valueOrDefault("笔数 " + dataBean.getTotalRefundCount(), "笔数 0"));
        }
    }

    @Override
    public void showStateView(String state, String message) {
        // A blank message skips the toast, but the refresh is finished either way, covering
        // failures and empty results.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void showContentView() {
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 选择日历
     */
    private void openDatePicker() {
        // Opens the calendar in range mode with the previous selection, a cut-day value of 30 and
        // a limit of 31 selected dates, which SelectCalendarActivity checks on confirm.
        Intent intentMulSel = new Intent(_mActivity, SelectCalendarActivity.class);
        intentMulSel.putExtra(SelectCalendarActivity.EXTRA_CUT_DAY, 30);
        intentMulSel.putExtra(SelectCalendarActivity.EXTRA_CALENDAR_DATE, selectedDates);
        intentMulSel.putExtra(SelectCalendarActivity.EXTRA_MULTI_SIZE, 31);
        intentMulSel.putExtra(SelectCalendarActivity.EXTRA_MODE, SelectCalendarActivity.MODE_RANGE);
        // Request code 100 is the one onActivityResult matches; the transition slides the calendar
        // in from the bottom.
        startActivityForResult(intentMulSel, 100);
        _mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // A cancelled picker sets no OK result, so the range and label stay unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<CalendarDate> newDates = (ArrayList<CalendarDate>) data.getExtras().get(SelectCalendarActivity.EXTRA_CALENDAR_DATE);
                    selectedDates.clear();
                    selectedDates.addAll(newDates);
                    // With several dates, the first and last entries bound the range: for three
                    // returned days, index 0 becomes startDate and index 2 endDate, the label
                    // reads start~end and the query uses both.
                    if (selectedDates.size() > 1) {
                        startDate = selectedDates.get(0).yyyy_MM_dd;
                        endDate = selectedDates.get(selectedDates.size() - 1).yyyy_MM_dd;
                        dateSelectView.setText(startDate + "~" + endDate);
                        presenter.queryContrast(startDate, endDate);
                    } else {
                        // A single date makes a one-day range, with the same string at both ends.
                        startDate = selectedDates.get(0).yyyy_MM_dd;
                        endDate = selectedDates.get(0).yyyy_MM_dd;
                        dateSelectView.setText(startDate);
                        presenter.queryContrast(startDate, startDate);
                    }
                    Log.i(TAG, "onActivityResult: " + startDate + "---" + endDate);
                }
                break;
        }
    }

    /**
     * 根据Date格式化为字符串类型
     *
     * @param date 当前的日期
     */
    private String formatDate(Date date) {
        //返回yyyy-MM-dd
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formats as yyyy-MM-dd in the default locale and time zone, with a new formatter on each
        // call.
        return format.format(date);
    }


}
