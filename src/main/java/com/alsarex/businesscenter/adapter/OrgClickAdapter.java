/*
 * Lists organizations as "name(canteen count)" rows. Tapping a row's checkbox builds an
 * H5CanteenBean of type "org" with that organization's id, posts its JSON in a MessageEvent with
 * code -1 and then starts MainActivity.
 */
package com.alsarex.businesscenter.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.bean.ChildrenBean;
import com.alsarex.businesscenter.bean.H5CanteenBean;
import com.alsarex.businesscenter.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OrgClickAdapter extends BaseQuickAdapter<ChildrenBean, BaseViewHolder> {

    public OrgClickAdapter(int layoutResId, @Nullable List<ChildrenBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ChildrenBean item) {
        holder.setText(R.id.org_name, item.getOrgName() + "(" + item.getCanteenCount() + ")");

        CheckBox cb = holder.getView(R.id.checkbox);
        // A click listener rather than a checked-change listener, so only user taps react; each
        // bind replaces it with one that captures the current item.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5CanteenBean info = new H5CanteenBean();
                info.setType("org");
                info.setOrgId(item.getOrgId());
                // A plain EventBus post reaches only subscribers registered at this moment, and it
                // is sent before MainActivity is started.
                EventBus.getDefault().post(new MessageEvent(-1, info.toJson()));
                mContext.startActivity(new Intent(mContext, MainActivity.class));
            }
        });
    }

}
