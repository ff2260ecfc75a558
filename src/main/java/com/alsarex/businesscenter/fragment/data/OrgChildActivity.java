/*
 * Shows one level of an organization tree, taking two ancestor names and a parcelable list of
 * child nodes from the launching intent. The names fill two breadcrumb labels and the title, and
 * the children fill a vertical list. Tapping a child that has children of its own opens
 * OrgChild2Activity. It passes both ancestor names, the tapped node's name under org3, and that
 * node's child list under the same orgData key. initViews must run before the extras are read,
 * because the label setters use the views it finds.
 */
package com.alsarex.businesscenter.fragment.data;

import android.content.Intent;
import android.os.Bundle;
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

public class OrgChildActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView orgRecycler;
    private OrgClickAdapter adapter;
    private TextView titleText, org1Text, org2Text,org2a;
    private LinearLayout backButton;
    private List<ChildrenBean> children;
    private String org1Name,org2Name;
    private HorizontalScrollView horizontalScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_child);
        initViews();

        // Expects extras under org1, org2 and orgData; the bundle is used directly, so launching
        // without extras is not supported.
        Bundle bundle = getIntent().getExtras();
        org1Name = bundle.getString("org1");
        org2Name = bundle.getString("org2");
        children = bundle.getParcelableArrayList("orgData");
        org1Text.setText(org1Name);
        org2Text.setText(org2Name);
        titleText.setText(org2Name);


        // Listeners are set before the empty-list checks so the back button and breadcrumbs work
        // even when nothing is listed.
        backButton.setOnClickListener(this);
        org1Text.setOnClickListener(this);
        org2Text.setOnClickListener(this);

        // With a null or empty child list no adapter is attached and the list stays blank.
        if (children==null) return;
        if (children.size() == 0) return;

        adapter = new OrgClickAdapter(R.layout.item_org_list, children);
        orgRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                final ChildrenBean bean = (ChildrenBean) baseQuickAdapter.getItem(position);
                // Leaf nodes, with an empty child list, are ignored, so only branches drill down;
                // getChildren is assumed non-null here.
                if (bean.getChildren().size()>0) {
                    Intent intent = new Intent();
                    intent.putExtra("org1",org1Name);
                    intent.putExtra("org2",org2Name);

                    intent.putExtra("org3",bean.getOrgName());
                    // putParcelableArrayListExtra needs an ArrayList, so this raw cast throws
                    // ClassCastException if the child list is another List type at runtime.
                    intent.putParcelableArrayListExtra("orgData", (ArrayList) bean.getChildren());
                    intent.setClass(OrgChildActivity.this, OrgChild2Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title_name);
        backButton.setVisibility(View.VISIBLE);

        horizontalScroll = findViewById(R.id.hsc);
        org1Text = findViewById(R.id.tv1);
        org2Text = findViewById(R.id.tv2);
       org2a = findViewById(R.id.tv2);

        orgRecycler = findViewById(R.id.rv_org1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(OrgChildActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orgRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        // Only the first breadcrumb and back are handled; a click on the second breadcrumb reaches
        // default and does nothing.
        switch (v.getId()) {
            case R.id.tv1:
                 startActivity(new Intent(OrgChildActivity.this,SelectStoreActivity.class));
                 break;
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
