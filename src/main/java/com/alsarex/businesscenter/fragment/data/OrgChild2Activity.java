/*
 * Third level of the org drill-down. It shows a three-name breadcrumb, org1 to org3 with the last
 * also as the title, and lists the child orgs handed over in "orgData" without any network
 * request. Tapping a child that has children of its own opens OrgChild3Activity, with the trail
 * extended by that child's name and with that child's children. A child without children opens
 * nothing. The first two breadcrumbs jump back to OrgActivity or OrgChildActivity, and the back
 * button finishes.
 */
package com.alsarex.businesscenter.fragment.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.adapter.OrgClickAdapter;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.bean.ChildrenBean;

import java.util.ArrayList;
import java.util.List;

public class OrgChild2Activity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private HorizontalScrollView scrollView;
    private TextView org1View, org2View, org3View;
    private RecyclerView recyclerView;

    /**
     * Children of the org named by org3, received as a Parcelable list and given to the adapter as
     * they are.
     */
    private List<ChildrenBean> orgChildren;
    private OrgClickAdapter orgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_child2);
        initView();
        // initData sets text and listeners on the views that initView binds, so this order is
        // required.
        initData();
    }

    private void initView() {
        backLayout = findViewById(R.id.back);
        titleView = findViewById(R.id.title_name);
        backLayout.setVisibility(View.VISIBLE);

        scrollView = (HorizontalScrollView) findViewById(R.id.hsc);
        org1View = (TextView) findViewById(R.id.tv1);
        org2View = (TextView) findViewById(R.id.tv2);
        org3View = (TextView) findViewById(R.id.tv3);
        recyclerView = (RecyclerView) findViewById(R.id.rv_org2);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(OrgChild2Activity.this);
        layoutmanager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutmanager);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        String org1 = bundle.getString("org1");
        String org2 = bundle.getString("org2");
        String org3 = bundle.getString("org3");

        org1View.setText(org1);
        org2View.setText(org2);
        org3View.setText(org3);
        titleView.setText(org3);
        // Only back, tv1 and tv2 get listeners; tv3 names this screen's own org and does nothing
        // when tapped.
        backLayout.setOnClickListener(this);

        org2View.setOnClickListener(this);
        org1View.setOnClickListener(this);

        orgChildren = bundle.getParcelableArrayList("orgData");
        // Scrolls the breadcrumb strip to its right end so the deepest name stays visible when the
        // trail is wider than the screen.
        // Posted, so that it runs once the strip is laid out and its width is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        orgAdapter = new OrgClickAdapter(R.layout.item_org_list, orgChildren);
        recyclerView.setAdapter(orgAdapter);
        orgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChildrenBean child = (ChildrenBean) adapter.getItem(position);
                // Rows for leaf orgs have an empty child list and open nothing. For example, with
                // trail A, B, C, a tapped child D that has two children opens OrgChild3Activity
                // with org1 to org4 set to A, B, C, D and with those two children.
                if (child.getChildren().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("org1", org1);
                    intent.putExtra("org2", org2);
                    intent.putExtra("org3", org3);
                    intent.putExtra("org4", child.getOrgName());
                    // The cast holds only if the child list is an ArrayList at runtime.
                    intent.putParcelableArrayListExtra("orgData", (ArrayList<? extends Parcelable>) child.getChildren());
                    intent.setClass(OrgChild2Activity.this, OrgChild3Activity.class);
                    startActivity(intent);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Breadcrumb taps return to the earlier level, which is still open with its extras; the
            // levels above it, this one included, close.
            case R.id.tv1:
                startActivity(new Intent(OrgChild2Activity.this, OrgActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.tv2:
                startActivity(new Intent(OrgChild2Activity.this, OrgChildActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
        }
    }
}
