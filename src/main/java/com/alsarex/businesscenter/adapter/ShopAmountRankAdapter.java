/*
 * Binds each shop amount ranking entry to an item_home_recycler row showing its rank, canteen name
 * and amount prefixed with " ¥ ".
 */
package com.alsarex.businesscenter.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.bean.response.Response_operationData;

import java.util.List;

public class ShopAmountRankAdapter extends BaseQuickAdapter<Response_operationData.ShopAmountRankBean, BaseViewHolder> {
    public ShopAmountRankAdapter(int layoutResId, @Nullable List<Response_operationData.ShopAmountRankBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Response_operationData.ShopAmountRankBean item) {
        TextView rankText= (TextView) helper.getView(R.id.item_home_text_number);
        TextView nameText=(TextView) helper.getView(R.id.item_home_text_dianming);
        TextView amountText=(TextView) helper.getView(R.id.item_home_text_money);


        String amount=item.getAmount();
        String canteenName=item.getCanteenName();
        Integer rank=item.getRank();
        // Each value that is null leaves its TextView untouched, so a recycled row can still show
        // the previous entry's text there.
        if (rank!=null){
            // Concatenation with "" makes a string, since TextView.setText with an int would treat
            // the rank as a resource id.
            rankText.setText(""+rank);
        }
        if (canteenName!=null){
            nameText.setText(canteenName);
        }
        if (amount!=null){
            amountText.setText(" ¥ "+amount);

        }
    }
}
