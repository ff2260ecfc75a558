/*
 * Entry screen for choosing stores in one of two ways. Tapping the org row opens OrgActivity to
 * browse the organization tree. Tapping the store row opens StoreActivity's flat checklist. Both
 * launches pass the same fixed label under org1, and back finishes the screen.
 */
package com.alsarex.businesscenter.fragment.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseActivity;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private LinearLayout backButton,orgLayout,storeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_store);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title_name);
        titleText.setText("选择门店");
        backButton.setVisibility(View.VISIBLE);

        orgLayout = findViewById(R.id.layout_org);
        storeLayout = findViewById(R.id.layout_store);

        orgLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // An intent is only built in the branches that navigate; back just finishes.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                 this.finish();
                 break;
            case R.id.layout_org:
                intent = new Intent();
                // org1 is the key that OrgChildActivity reads for its first breadcrumb and its
                // name.
                intent.putExtra("org1","选择门店");
                intent.setClass(SelectStoreActivity.this,OrgActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_store:
                intent = new Intent();
                intent.putExtra("org1","选择门店");
                intent.setClass(SelectStoreActivity.this,StoreActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initData() {

    }
}
