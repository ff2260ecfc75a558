/*
 * Binds each shop count ranking entry to an item_home_recycler row: rank, canteen name, and order
 * count shown in the money TextView with no currency sign.
 */
package com.alsarex.businesscenter.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.bean.response.Response_operationData;

import java.util.List;

public class ShopCountRankAdapter extends BaseQuickAdapter<Response_operationData.ShopCountRankBean, BaseViewHolder> {
    public ShopCountRankAdapter(int layoutResId, @Nullable List<Response_operationData.ShopCountRankBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Response_operationData.ShopCountRankBean item) {

        TextView rankText= (TextView) helper.getView(R.id.item_home_text_number);
        TextView nameText=(TextView) helper.getView(R.id.item_home_text_dianming);
        TextView countText=(TextView) helper.getView(R.id.item_home_text_money);

        Integer orderCount = item.getOrderCount();
        // A null count, rank or name leaves that TextView unchanged, so a recycled row may keep
        // the earlier entry's value.
        if (orderCount!=null){
            // Turned into a string first, since TextView.setText with an int expects a resource
            // id.
            countText.setText(""+orderCount);
        }

        String canteenName=item.getCanteenName();
        Integer rank=item.getRank();
        if (rank!=null){
            rankText.setText(""+rank);
        }
        if (canteenName!=null){
            nameText.setText(canteenName);
        }


    }
}
