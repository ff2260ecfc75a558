/*
 * Shows the org and canteen of the signed-in user on a screen titled 菜谱管理. The screen gets a back
 * button that finishes it, then asks NetWorkHelper.docommonDetail for the detail and fills
 * tv_cookbook from the callback.
 */
package com.alsarex.businesscenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.response.Response_CommonDetail;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;

/**
 * 菜谱管理: the menu management of the user's org and canteen.
 */
public class CookbookActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookbook);
        ((TextView) findViewById(R.id.title_name)).setText("菜谱管理");
        View back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the anonymous callback can write to it after the request returns.
        final TextView text = (TextView) findViewById(R.id.tv_cookbook);
        NetWorkHelper.docommonDetail(new ApiCallback<Response_CommonDetail>() {
            @Override
            public void onSuccess(Response_Base<Response_CommonDetail> response) {
                Response_CommonDetail detail = response.getBizContent();
                // An answer without biz content leaves the text as the layout set it.
                if (detail != null) {
                    // The canteen goes on a second line only when the server sends one; e.g. org A
                    // with canteen B shows "A\nB", and org A alone shows "A".
                    text.setText(detail.getOrgName() + (detail.getCanteenName() == null ? "" : "\n" + detail.getCanteenName()));
                }
            }

            @Override
            public void onFail(Response_Base<Response_CommonDetail> response) {
                // Server failures go with their message and code to the base class's
                // CodeDoHandler.
                CodeDoHandler(response.getMessage(), response.getCode());
            }

            @Override
            public void onNeedLogin(String msg) {
            }
        });
    }
}
