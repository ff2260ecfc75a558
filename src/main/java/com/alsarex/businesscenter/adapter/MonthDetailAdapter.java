/*
 * Binds each month source item to a row with its report date, order count and amount.
 */
package com.alsarex.businesscenter.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.bean.response.Response_Month;

import java.util.List;

public class MonthDetailAdapter extends BaseQuickAdapter<Response_Month.SourceListBean,BaseViewHolder> {
    public MonthDetailAdapter(int layoutResId, @Nullable List<Response_Month.SourceListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Response_Month.SourceListBean item) {
        helper.setText(R.id.detail_date,item.getReportDate());
        // Concatenating with "" turns the count into a string, so the CharSequence overload of
        // setText is used rather than the one that takes a string resource id.
        helper.setText(R.id.detail_num,""+item.getOrderCount());
        helper.setText(R.id.detail_amount,item.getAmount());
    }

}
