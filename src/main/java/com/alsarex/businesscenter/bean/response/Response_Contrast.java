/*
 * Models a reconciliation response: one summation of totals and a list of per-canteen bill rows.
 * Amounts are kept as strings, as sent, while counts are int, so a missing amount reads as null
 * and a missing count as 0. getSummation can return null, but getBillDetail always returns a list.
 */
package com.alsarex.businesscenter.bean.response;

import java.util.ArrayList;
import java.util.List;

public class Response_Contrast {


    /**
     * summation : {"totalActualAmount":"397224.00","totalTradeAmount":"671097.00","totalRefundAmount":"-274232.00","totalTradeCount":2808,"totalRefundCount":669}
     */

    private SummationBean summation;
    /**
     * Per-canteen rows; this field may stay null until getBillDetail is first called.
     */
    private List<BillDetailBean> billDetail;

    public SummationBean getSummation() {
        return summation;
    }

    public void setSummation(SummationBean summation) {
        this.summation = summation;
    }

    public List<BillDetailBean> getBillDetail() {
        // Creates and keeps an empty list when none was set, so callers can loop or add without a
        // null check and an empty response shows no rows.
        if (billDetail == null) {
            billDetail = new ArrayList<>();
        }
        return billDetail;
    }

    public void setBillDetail(List<BillDetailBean> billDetail) {
        this.billDetail = billDetail;
    }

    /**
     * Totals across all canteens in the response. Refund totals appear negative in the sample,
     * such as -274232.00, so code parsing them must accept a leading minus sign.
     */
    public static class SummationBean {
        /**
         * totalActualAmount : 397224.00
         * totalTradeAmount : 671097.00
         * totalRefundAmount : -274232.00
         * totalTradeCount : 2808
         * totalRefundCount : 669
         */

        private String totalActualAmount;
        private String totalTradeAmount;
        private String totalRefundAmount;
        /**
         * Counts are primitives, so an absent value becomes 0 rather than null.
         */
        private int totalTradeCount;
        private int totalRefundCount;

        public String getTotalActualAmount() {
            return totalActualAmount;
        }

        public void setTotalActualAmount(String totalActualAmount) {
            this.totalActualAmount = totalActualAmount;
        }

        public String getTotalTradeAmount() {
            return totalTradeAmount;
        }

        public void setTotalTradeAmount(String totalTradeAmount) {
            this.totalTradeAmount = totalTradeAmount;
        }

        public String getTotalRefundAmount() {
            return totalRefundAmount;
        }

        public void setTotalRefundAmount(String totalRefundAmount) {
            this.totalRefundAmount = totalRefundAmount;
        }

        public int getTotalTradeCount() {
            return totalTradeCount;
        }

        public void setTotalTradeCount(int totalTradeCount) {
            this.totalTradeCount = totalTradeCount;
        }

        public int getTotalRefundCount() {
            return totalRefundCount;
        }

        public void setTotalRefundCount(int totalRefundCount) {
            this.totalRefundCount = totalRefundCount;
        }
    }

    /**
     * One row per canteen, with the same money and count fields as SummationBean plus canteenName.
     * In the sample, tradeAmount 399777.00 plus refundAmount -176989.00 gives actualAmount
     * 222788.00.
     */
    public static class BillDetailBean {
        /**
         * actualAmount : 222788.00
         * tradeAmount : 399777.00
         * refundAmount : -176989.00
         * tradeCount : 1316
         * refundCount : 258
         */

        private String actualAmount;
        /**
         * Not in the sample above, but it has the same accessors as the other fields.
         */
        private String canteenName;
        private String tradeAmount;
        private String refundAmount;
        private int tradeCount;
        private int refundCount;

        public String getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getCanteenName() {
            return canteenName;
        }

        public void setCanteenName(String canteenName) {
            this.canteenName = canteenName;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(String tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }

        public int getTradeCount() {
            return tradeCount;
        }

        public void setTradeCount(int tradeCount) {
            this.tradeCount = tradeCount;
        }

        public int getRefundCount() {
            return refundCount;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }
    }
}
