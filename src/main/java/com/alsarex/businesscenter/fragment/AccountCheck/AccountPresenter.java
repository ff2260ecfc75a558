/*
 * Fetches reconciliation data for a date range and pushes it to the fragment. queryContrast clears
 * the current list, asks the ContrastRequester set in the constructor for the range, and on
 * success sends the summation to showHeaderView and the bill list to notifyDataChange, or a
 * no-data message to showStateView. On failure handleErrorCode may toast the server message and,
 * for code 406, clears the stored login flag and opens the login screen before showStateView
 * reports the message.
 */
package com.alsarex.businesscenter.fragment.AccountCheck;

import android.content.Intent;
import android.text.TextUtils;

import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.base.IBaseListView;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.response.Response_Contrast;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户对账的数据控制层
 */
public class AccountPresenter {

    //获取数据的源头
    private ContrastSource.ContrastRequester contrastSource;

    //数据显示到主界面上
    IBaseListView<Response_Contrast.BillDetailBean> view;
    MainActivity activity;

    //条目内容
    public List<Response_Contrast.BillDetailBean> billDetails = new ArrayList<>();


    public AccountPresenter(IBaseListView view) {
        if (view != null) {
            this.view = view;
        }
        //根据网络进行数据设置
        this.contrastSource = new NetContrastRequester();
        // The view is cast to AccountFragment to reach its hosting activity, which handleErrorCode
        // needs to start and finish screens.
        activity = (MainActivity) ((AccountFragment) view).getActivity();
    }


    /**
     * 获取到数据
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    public void queryContrast(String startDate, String endDate) {
        // A blank start date makes no request, so no callback follows.
        if (!TextUtils.isEmpty(startDate)) {
            if (billDetails != null && billDetails.size() > 0) {
                billDetails.clear();
            }
            contrastSource.request(startDate, endDate, new ApiCallback() {
                @Override
                public void onSuccess(Response_Base response) {
                    // The biz content is cast to Response_Contrast; a null body ends the callback
                    // with nothing shown.
                    Response_Contrast contrast = (Response_Contrast) response.getBizContent();
                    if (contrast != null) {
                        //赋值给view中的控件
                        Response_Contrast.SummationBean dataBean = contrast.getSummation();
                        if (dataBean != null) {
                            view.showHeaderView(dataBean);
                        }
                        //获取对账数据内容
                        billDetails = contrast.getBillDetail();
                        // billDetails now points to the response list; a null or empty list is
                        // reported as no data instead of being passed to the adapter.
                        if (billDetails != null && billDetails.size() > 0) {
                            if (view != null) {
                                view.notifyDataChange(billDetails);
                            }
                        } else {
                            if (view != null) {
                                view.showStateView("1", "暂无数据");
                            }
                        }
                    }
                }

                @Override
                public void onFail(Response_Base response) {
                    handleErrorCode(response.getMessage(), response.getCode());
                    view.showStateView("1", response.getMessage());
                }

                @Override
                public void onNeedLogin(String message) {

                }
            });
        }
    }

    /**
     * Code 200 gives no toast; any other code with a non-empty message does. Only 406 forces a new
     * login, and nothing happens while activity is null.
     */
    public void handleErrorCode(String msg, int code) {
        if (activity != null) {
            if (200 != code && !TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
            if (406 == code) {//需要重新登录
                SpUtils.saveBoolean(MyApplication.appContext, "BOOLEAN_IS_LOGIN", false);
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            }
        }
    }
}
