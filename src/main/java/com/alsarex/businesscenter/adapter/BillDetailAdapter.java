/*
 * Binds each bill detail item to a duizhang_list_item row showing canteen name, actual amount, and
 * refund and trade totals with their counts.
 */
package com.alsarex.businesscenter.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.bean.response.Response_Contrast;
import com.alsarex.businesscenter.util.CommonUtils;

import java.util.List;

/**
 * 描述：     对账列表详细内容
 */
public class BillDetailAdapter extends BaseQuickAdapter<Response_Contrast.BillDetailBean, BaseViewHolder> {

    public BillDetailAdapter(@Nullable List<Response_Contrast.BillDetailBean> data) {
        super(R.layout.duizhang_list_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Response_Contrast.BillDetailBean item) {
        // A null item leaves the row's views untouched, so a recycled row keeps its earlier text.
        if (item != null) {
            helper.setText(R.id.canteenName, item.getCanteenName())
                    .setText(R.id.actualAmount, item.getActualAmount());

            // Builds lines such as "退款 ¥ <amount>" and "共 <count> 笔", passing "0.00" alongside
            // each amount and "0" alongside each count to the CommonUtils helpers.
            helper.setText(R.id.refundAmount, "退款 ¥ " + CommonUtils.valueOrDefault(item.getRefundAmount(), "0.00"))
                    .setText(R.id.refundCount, "共 " + CommonUtils.toStringOrDefault(item.getRefundCount(), "0") + " 笔")
                    .setText(R.id.tradeAmount, "交易 ¥ " + CommonUtils.valueOrDefault(item.getTradeAmount(), "0.00"))
                    .setText(R.id.tradeCount, "共 " + CommonUtils.toStringOrDefault(item.getTradeCount(), "0") + " 笔");
        }
    }

}
