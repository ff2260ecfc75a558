/*
 * Shows a monthly detail list for one selection handed in by the caller. onCreate binds the views
 * first, then loadData reads an OpenViewBean from the "detail" extra and requests month data with
 * its canteen ids, compare date, source date and org id. A 200 response fills the vertical list
 * through a MonthDetailAdapter. Code 406 writes false to the stored login flag and replaces this
 * screen with LoginActivity, and any other code shows the server message as a toast. The title-bar
 * back button only finishes the screen.
 */
package com.alsarex.businesscenter.fragment.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.adapter.MonthDetailAdapter;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.response.Response_Month;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;
import com.alsarex.businesscenter.view.OpenViewBean;

public class DataDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private LinearLayout backLayout;
    private TextView titleView;
    /**
     * Parcelable read from the launching intent; when it is absent no request is sent and the list
     * stays empty.
     */
    private OpenViewBean detailBean;
    /**
     * Built anew on each 200 response and holds only that response's source list.
     */
    private MonthDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_data_detail);
        initView();
        // initView has to run first, because the response callback sets the adapter on
        // recyclerView, which stays null until initView binds it.
        loadData();
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        detailBean = bundle.getParcelable("detail");
        Log.i(TAG, "initData: " + detailBean);

        if (detailBean == null) {
            return;
        }
        // The user cannot dismiss this loader while the request runs, so both onSuccess and onFail
        // dismiss it as their first step.
        showLoadingNoCancelable("加载中...");

        NetWorkHelper.doMonth(detailBean.getCanteenIds(),
                detailBean.getDateCompare(),
                detailBean.getDateSource(),
                detailBean.getOrgId(),
                new ApiCallback<Response_Month>() {
                    @Override
                    public void onSuccess(Response_Base<Response_Month> responseBase) {
                        dismissLoading();
                        if (responseBase != null) {
                            // Every non-null response, successful or not, goes through the base
                            // class handler before this screen branches on the code itself.
                            CodeDoHandler(responseBase.getMessage(), responseBase.getCode());
                        }

                        if (responseBase != null && responseBase.getCode() == 200) {
                            Response_Month responseBody = responseBase.getBizContent();
                            Log.i(TAG, "onSuccess: " + responseBody.toString());
                            adapter = new MonthDetailAdapter(R.layout.item_data_detail, responseBody.getSourceList());
                            recyclerView.setAdapter(adapter);
                        } else {

                            // On 406, false goes into the "BOOLEAN_IS_LOGIN" preference before
                            // LoginActivity opens, and finish removes this screen so pressing back
                            // from login does not return here.
                            if (responseBase.getCode() == 406) {
                                SpUtils.saveBoolean(MyApplication.appContext, "BOOLEAN_IS_LOGIN", false);
                                startActivity(new Intent(DataDetailActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                ToastUtils.show(responseBase.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(Response_Base<Response_Month> responseBody) {
                        dismissLoading();

                        if (responseBody == null) {
                            // A failure that carries no response only dismisses the loader;
                            // nothing else is shown.
                            return;
                        }
                        CodeDoHandler(responseBody.getMessage(), responseBody.getCode());
                    }

                    @Override
                    public void onNeedLogin(String message) {

                    }
                });
    }


    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        backLayout = findViewById(R.id.back);
        titleView = findViewById(R.id.title_name);
        titleView.setText("数据明细");
        backLayout.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.rv_data_detail);
        backLayout.setOnClickListener(this);
        // The vertical manager is set before any adapter arrives, so the rows show as a single
        // column as soon as data is attached.
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutmanager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
