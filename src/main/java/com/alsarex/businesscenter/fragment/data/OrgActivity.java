/*
 * Lets the user confirm the top org of the organisation tree or drill into its children. onCreate
 * binds views and listeners, then loadOrgList shows the "org1" extra as the first breadcrumb and
 * fetches the org list. A 200 response stores the root org, its name and its children. Tapping the
 * org name opens OrgChildActivity with the two-name trail and the children. Ticking the checkbox
 * posts the root org id as JSON over EventBus and returns to MainActivity. Both actions do nothing
 * until that response has arrived, because each tests a field the response fills.
 */
package com.alsarex.businesscenter.fragment.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.ChildrenBean;
import com.alsarex.businesscenter.bean.H5OrgBean;
import com.alsarex.businesscenter.bean.MessageEvent;
import com.alsarex.businesscenter.bean.response.Response_Orglist;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrgActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private HorizontalScrollView scrollView;
    private TextView leftOrgView;
    private TextView orgNameView;
    /**
     * Name from the launching intent, shown in tv1 and passed on as "org1".
     */
    private String parentOrgName;
    /**
     * Root org name from the response, passed on as "org2"; null until the request succeeds.
     */
    private String orgName;
    /**
     * Null until a 200 response arrives; the confirm checkbox checks it before reading the org id.
     */
    private Response_Orglist orgListResponse;
    private CheckBox confirmCheckBox;

    /**
     * Children of the root org; while this is null or empty, tapping the org name does nothing.
     */
    private List<ChildrenBean> orgChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);
        bindViews();
        loadOrgList();
    }

    private void bindViews() {
        scrollView = (HorizontalScrollView) findViewById(R.id.hsc);
        leftOrgView = (TextView) findViewById(R.id.tv1);
        orgNameView = (TextView) findViewById(R.id.org_name);
        confirmCheckBox = (CheckBox) findViewById(R.id.checkbox);
        backLayout = findViewById(R.id.back);
        titleView = findViewById(R.id.title_name);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5OrgBean h5OrgBean = new H5OrgBean();
                h5OrgBean.setType("org");

                if (orgListResponse != null) {
                    String orgId = orgListResponse.getOrgId();
                    // A null or empty id skips both the event and the navigation, so the screen
                    // stays open.
                    if (!TextUtils.isEmpty(orgId)) {
                        h5OrgBean.setOrgId(orgId);
                        // Posted to the default EventBus with -1 and the bean's JSON, before
                        // MainActivity starts and this screen finishes.
                        EventBus.getDefault().post(new MessageEvent(-1, h5OrgBean.toJson()));
                        startActivity(new Intent(OrgActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }
        });
        leftOrgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv1 names the caller's level, so tapping it simply closes this screen.
                finish();
            }
        });
        orgNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgChildren != null && orgChildren.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("org1", parentOrgName);
                    intent.putExtra("org2", orgName);
                    // The cast needs the response's list to be an ArrayList at runtime. The
                    // children travel as Parcelables, so the next level needs no request of its
                    // own.
                    intent.putParcelableArrayListExtra("orgData", (ArrayList<? extends Parcelable>) orgChildren);

                    intent.setClass(OrgActivity.this, OrgChildActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    private void loadOrgList() {
        Bundle bundle = getIntent().getExtras();
        parentOrgName = bundle.getString("org1");
        leftOrgView.setText(parentOrgName);
        titleView.setText("按组织架构");

        NetWorkHelper.doOrgList(new ApiCallback<Response_Orglist>() {
            @Override
            public void onSuccess(Response_Base<Response_Orglist> responseBase) {
                if (responseBase != null) {
                    CodeDoHandler(responseBase.getMessage(), responseBase.getCode());

                    if (responseBase != null && responseBase.getCode() == 200) {
                        orgListResponse = responseBase.getBizContent();
                        orgName = responseBase.getBizContent().getOrgName();
                        // The label is the name followed by the canteen count in brackets; for
                        // example, name "Head Office" with count 12 gives "Head Office(12)".
                        orgNameView.setText(responseBase.getBizContent().getOrgName() + "(" + responseBase.getBizContent().getCanteenCount() + ")");

                        orgChildren = responseBase.getBizContent().getChildren();
                    }
                }
            }

            @Override
            public void onFail(Response_Base<Response_Orglist> responseBody) {

            }

            @Override
            public void onNeedLogin(String message) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
