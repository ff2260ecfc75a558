/*
 * Models an operations statistics response: one statistic block, two rank positions for the
 * current cashier scope, and two ranked canteen lists, one by order count and one by amount. The
 * statistic block uses boxed Double and Integer, so absent values are null and unboxing them
 * throws NullPointerException. Only getShopAmountRank creates an empty list when none was set;
 * getShopCountRank and the other getters can return null.
 */
package com.alsarex.businesscenter.bean.response;

import java.util.ArrayList;
import java.util.List;

public class Response_operationData {

    /**
     * statistic : {"amount":1169694.4,"refundAmount":0,"receivableAmount":1169694.4,"refundCount":0,"orderCount":242903,"unitPrice":4.81562554552793,"changeRate":-100}
     * cashierShopCountRank : {"rank":4,"rankScale":0.03}
     * cashierShopAmountRank : {"rank":6,"rankScale":0.04}
     */

    private StatisticBean statistic;
    /**
     * Rank position by order count, paired with a scale value; the amount counterpart on the next
     * line uses a separate class with the same fields.
     */
    private CashierShopCountRankBean cashierShopCountRank;
    private cashierShopAmountRankBean cashierShopAmountRank;
    private List<ShopCountRankBean> shopCountRank;
    private List<ShopAmountRankBean> shopAmountRank;

    public StatisticBean getStatistic() {
        return statistic;
    }

    public void setStatistic(StatisticBean statistic) {
        this.statistic = statistic;
    }

    public CashierShopCountRankBean getCashierShopCountRank() {
        return cashierShopCountRank;
    }

    public void setCashierShopCountRank(CashierShopCountRankBean cashierShopCountRank) {
        this.cashierShopCountRank = cashierShopCountRank;
    }

    public cashierShopAmountRankBean getCashierShopAmountRank() {
        return cashierShopAmountRank;
    }

    public void setCashierShopAmountRank(cashierShopAmountRankBean cashierShopAmountRank) {
        this.cashierShopAmountRank = cashierShopAmountRank;
    }

    /**
     * Unlike getShopAmountRank, this returns the field as is, so callers must check for null
     * before looping.
     */
    public List<ShopCountRankBean> getShopCountRank() {
        return shopCountRank;
    }

    public void setShopCountRank(List<ShopCountRankBean> shopCountRank) {
        this.shopCountRank = shopCountRank;
    }

    public List<ShopAmountRankBean> getShopAmountRank() {
        // Creates and keeps an empty list on first read, so an absent ranking shows as no rows.
        if (shopAmountRank == null) {
            shopAmountRank = new ArrayList<>();
        }
        return shopAmountRank;
    }

    public void setShopAmountRank(List<ShopAmountRankBean> shopAmountRank) {
        this.shopAmountRank = shopAmountRank;
    }

    /**
     * Totals for the scope. All seven values are boxed, so each can be null when the response
     * leaves it out, and a null check is needed before arithmetic or unboxing.
     */
    public static class StatisticBean {
        /**
         * amount : 1169694.4
         * refundAmount : 0
         * receivableAmount : 1169694.4
         * refundCount : 0
         * orderCount : 242903
         * unitPrice : 4.81562554552793
         * changeRate : -100
         */

        private Double amount;
        /**
         * The sample has refundAmount 0, with amount and receivableAmount both 1169694.4; the
         * class stores all three as sent and derives none of them.
         */
        private Double refundAmount;
        private Double receivableAmount;
        private Integer refundCount;
        private Integer orderCount;
        /**
         * Stored as sent with full precision, such as 4.81562554552793 in the sample, so any
         * rounding for display is left to the caller.
         */
        private Double unitPrice;
        /**
         * In the sample changeRate is -100 while the other values are positive; it is kept as a
         * Double and not checked against any range.
         */
        private Double changeRate;

        public Double getAmount() {
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public Double getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(Double refundAmount) {
            this.refundAmount = refundAmount;
        }

        public Double getReceivableAmount() {
            return receivableAmount;
        }

        public void setReceivableAmount(Double receivableAmount) {
            this.receivableAmount = receivableAmount;
        }

        public Integer getRefundCount() {
            return refundCount;
        }

        public void setRefundCount(Integer refundCount) {
            this.refundCount = refundCount;
        }

        public Integer getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(Integer orderCount) {
            this.orderCount = orderCount;
        }

        public Double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(Double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public Double getChangeRate() {
            return changeRate;
        }

        public void setChangeRate(Double changeRate) {
            this.changeRate = changeRate;
        }
    }

    /**
     * Rank and rankScale for the current scope by order count; in the sample, rank 4 comes with
     * rankScale 0.03.
     */
    public static class CashierShopCountRankBean {
        /**
         * rank : 4
         * rankScale : 0.03
         */

        private Integer rank;
        private Double rankScale;

        public Double getRankScale() {
            return rankScale;
        }

        public void setRankScale(Double rankScale) {
            this.rankScale = rankScale;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }
    }

    /**
     * Same two fields as CashierShopCountRankBean, for the amount ranking; in the sample, rank 6
     * comes with rankScale 0.04.
     */
    public static class cashierShopAmountRankBean {
        /**
         * rank : 6
         * rankScale : 0.04
         */

        private Integer rank;
        private Double rankScale;

        public Double getRankScale() {
            return rankScale;
        }

        public void setRankScale(Double rankScale) {
            this.rankScale = rankScale;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }
    }

    /**
     * One canteen in the order-count ranking; canteenName is not in the sample but has the same
     * accessors as the other fields.
     */
    public static class ShopCountRankBean {
        /**
         * orderCount : 50307
         * rank : 1
         */

        private String canteenName;
        private Integer orderCount;
        private Integer rank;

        public Integer getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(Integer orderCount) {
            this.orderCount = orderCount;
        }

        public String getCanteenName() {
            return canteenName;
        }

        public void setCanteenName(String canteenName) {
            this.canteenName = canteenName;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }
    }

    /**
     * One canteen in the amount ranking. amount is a String here but a Double in StatisticBean, so
     * comparing the two means parsing first, as with 291493.1 from the sample.
     */
    public static class ShopAmountRankBean {
        /**
         * amount : 291493.1
         * rank : 1
         */

        private String amount;
        private String canteenName;
        private Integer rank;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCanteenName() {
            return canteenName;
        }

        public void setCanteenName(String canteenName) {
            this.canteenName = canteenName;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }
    }
}
