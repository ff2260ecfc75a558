/*
 * Fifth level of the org drill-down. It shows five breadcrumb names, with org5 also as the title,
 * and lists the passed "orgData" children without a request. A tapped child that has children
 * opens OrgChild5Activity with the five names, that child's name as "org6", and its children.
 * Unlike the two levels before it, each breadcrumb tap here also calls finish after jumping back
 * to the chosen earlier level.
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

public class OrgChild4Activity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private HorizontalScrollView scrollView;
    /**
     * Breadcrumb names run left to right from the top org to this level; tv5 is the current org
     * and gets no listener.
     */
    private TextView org1View, org2View, org3View, org4View, org5View;
    private RecyclerView recyclerView;

    /**
     * Children of the org named by org5, received through the intent and shown as rows.
     */
    private List<ChildrenBean> orgChildren;
    private OrgClickAdapter orgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_child4);
        initView();
        // initView must run before initData, which writes into the views it binds.
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        String org1 = bundle.getString("org1");
        String org2 = bundle.getString("org2");
        String org3 = bundle.getString("org3");
        String org4 = bundle.getString("org4");
        String org5 = bundle.getString("org5");

        org1View.setText(org1);
        org2View.setText(org2);
        org3View.setText(org3);
        org4View.setText(org4);
        org5View.setText(org5);
        titleView.setText(org5);
        backLayout.setOnClickListener(this);
        // tv1 to tv4 are registered here, and each has its own case in onClick.
        org4View.setOnClickListener(this);
        org3View.setOnClickListener(this);
        org2View.setOnClickListener(this);
        org1View.setOnClickListener(this);

        orgChildren = bundle.getParcelableArrayList("orgData");
        // Scrolls the breadcrumb strip to its right end so the deepest of the five names is
        // visible.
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

                // A child with no children opens nothing. For example, with trail A to E, a tapped
                // child F that has one child opens OrgChild5Activity with org1 to org6 set to A
                // through F and with that one child.
                if (child.getChildren().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("org1", org1);
                    intent.putExtra("org2", org2);
                    intent.putExtra("org3", org3);
                    intent.putExtra("org4", org4);
                    intent.putExtra("org5", org5);
                    intent.putExtra("org6", child.getOrgName());
                    // The cast holds only if the child list is an ArrayList at runtime.
                    intent.putParcelableArrayListExtra("orgData", (ArrayList<? extends Parcelable>) child.getChildren());
                    intent.setClass(OrgChild4Activity.this, OrgChild5Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        backLayout = findViewById(R.id.back);
        titleView = findViewById(R.id.title_name);
        backLayout.setVisibility(View.VISIBLE);

        scrollView = (HorizontalScrollView) findViewById(R.id.hsc);
        org1View = (TextView) findViewById(R.id.tv1);
        org2View = (TextView) findViewById(R.id.tv2);
        org3View = (TextView) findViewById(R.id.tv3);
        org4View = (TextView) findViewById(R.id.tv4);
        org5View = (TextView) findViewById(R.id.tv5);
        recyclerView = (RecyclerView) findViewById(R.id.rv_org2);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(OrgChild4Activity.this);
        layoutmanager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutmanager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // A breadcrumb tap returns to the earlier level, which is still open with its extras,
            // and finishes this screen.
            case R.id.tv1:
                startActivity(new Intent(OrgChild4Activity.this, OrgActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // When the target is already in the task, the clear-top flag closes this screen
                // anyway. When no instance of the target exists, a new one is created on top, and
                // this explicit finish still removes this screen.
                finish();
                break;
            case R.id.tv2:
                startActivity(new Intent(OrgChild4Activity.this, OrgChildActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
                break;
            case R.id.tv3:
                startActivity(new Intent(OrgChild4Activity.this, OrgChild2Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
                break;
            // tv4 names the level right before this one, the same destination the back button
            // reaches.
            case R.id.tv4:
                startActivity(new Intent(OrgChild4Activity.this, OrgChild3Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
                break;
        }
    }

}
