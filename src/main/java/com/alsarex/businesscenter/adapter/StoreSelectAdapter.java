/*
 * Lists stores with a name and a checkbox whose state comes from a static map of position to
 * Boolean. The map is refilled with false for every item at construction, and row clicks go to an
 * optional ItemClickListener with the row's current adapter position.
 */
package com.alsarex.businesscenter.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.bean.response.Response_ListBean;
import com.alsarex.businesscenter.listener.ItemClickListener;

import java.util.HashMap;
import java.util.List;

public class StoreSelectAdapter extends BaseQuickAdapter<Response_ListBean, BaseViewHolder> {

    /**
     * Static, so every instance shares it, and building a new adapter replaces it for all of them.
     */
    public static HashMap<Integer, Boolean> checkedStates;
    private ItemClickListener itemClickListener;

    public StoreSelectAdapter(int layoutResId, @Nullable List<Response_ListBean> data) {
        super(layoutResId, data);
        // Entries cover only the items present at construction; positions added later have no
        // entry.
        initCheckStates();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initCheckStates() {
        checkedStates = new HashMap<>();
        for (int j = 0; j < getData().size(); j++) {
            checkedStates.put(j, false);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, Response_ListBean item) {
        helper.setText(R.id.tv_store_name, item.getCanteenName());
        // Every bound position needs an entry in checkedStates, because the Boolean read here is
        // unboxed for setChecked and setSelected.
        helper.setChecked(R.id.cb_store, checkedStates.get(helper.getAdapterPosition()));

        helper.itemView.setSelected(checkedStates.get(helper.getAdapterPosition()));
        // The listener must be set before rows are bound; rows bound earlier get no click handler
        // until they are bound again.
        if (itemClickListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so it reflects
                    // any later moves of the row.
                    itemClickListener.onItemClick(helper.itemView, helper.getAdapterPosition());
                }
            });
        }
    }

}
