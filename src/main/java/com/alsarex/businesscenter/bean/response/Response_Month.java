/*
 * Models a period statistics response: one block of totals with change rates, plus two lists of
 * per-period rows, compareList and sourceList. Both lists hold rows of reportDate, amount and
 * orderCount, but they use two separate classes, so one list cannot be assigned to the other. The
 * list getters create an empty list on first read, while the totals getter can return null.
 */
package com.alsarex.businesscenter.bean.response;

import java.util.ArrayList;
import java.util.List;

public class Response_Month {
    /**
     * statisticTotal : {"amount":"371841.02","amountRate":"-5.9","orderCount":795,"orderCountRate":"-100.0","unitPrice":"-1.0","unitPriceRate":"-100.0","canteenCount":24}
     * compareList : [{"reportDate":"2018-03","amount":"396138.10","orderCount":798},{"reportDate":"2018-04","amount":"336841.10","orderCount":778},{"reportDate":"2018-05","amount":"386841.10","orderCount":793},{"reportDate":"2018-06","amount":"346841.10","orderCount":758},{"reportDate":"2018-07","amount":"356841.10","orderCount":766},{"reportDate":"2018-08","amount":"356611.22","orderCount":768},{"reportDate":"2018-09","amount":"366007.80","orderCount":781},{"reportDate":"2018-10","amount":"371841.02","orderCount":795}]
     * sourceList : [{"reportDate":"2017-11","amount":"-0.0","orderCount":0},{"reportDate":"2017-12","amount":"-0.0","orderCount":0},{"reportDate":"2018-01","amount":"313204.50","orderCount":424},{"reportDate":"2018-02","amount":"332956.14","orderCount":497},{"reportDate":"2018-03","amount":"396138.10","orderCount":798},{"reportDate":"2018-04","amount":"336841.10","orderCount":778},{"reportDate":"2018-05","amount":"386841.10","orderCount":793},{"reportDate":"2018-06","amount":"346841.10","orderCount":758},{"reportDate":"2018-07","amount":"356841.10","orderCount":766},{"reportDate":"2018-08","amount":"356611.22","orderCount":768},{"reportDate":"2018-09","amount":"366007.80","orderCount":781},{"reportDate":"2018-10","amount":"371841.02","orderCount":795}]
     */

    private StatisticTotalBean statisticTotal;
    /**
     * In the sample, compareList has eight rows and sourceList twelve. The last eight rows of
     * sourceList carry the same reportDate, amount and orderCount as compareList.
     */
    private List<CompareListBean> compareList;
    /**
     * In the sample, the first two rows have amount -0.0 and orderCount 0, so an amount string can
     * be a negative zero, which parses to -0.0 rather than 0.
     */
    private List<SourceListBean> sourceList;

    public StatisticTotalBean getStatisticTotal() {
        return statisticTotal;
    }

    public void setStatisticTotal(StatisticTotalBean statisticTotal) {
        this.statisticTotal = statisticTotal;
    }

    public List<CompareListBean> getCompareList() {
        // Creates and keeps an empty list when the field is null, so an absent list renders as no
        // rows instead of throwing.
        if (compareList == null) {
            compareList = new ArrayList<>();
        }
        return compareList;
    }

    public void setCompareList(List<CompareListBean> compareList) {
        this.compareList = compareList;
    }

    public List<SourceListBean> getSourceList() {
        // Same lazy creation as getCompareList.
        if (sourceList == null) {
            sourceList = new ArrayList<>();
        }
        return sourceList;
    }

    public void setSourceList(List<SourceListBean> sourceList) {
        this.sourceList = sourceList;
    }

    @Override
    public String toString() {
        // The nested beans do not override toString, so statisticTotal and each list element print
        // as a class name and hash code.
        return "Response_Month{" +
                "statisticTotal=" + statisticTotal +
                ", compareList=" + compareList +
                ", sourceList=" + sourceList +
                '}';
    }

    /**
     * Totals for the requested scope. Money values and rates are strings, while orderCount and
     * canteenCount are int and default to 0 when absent.
     */
    public static class StatisticTotalBean {
        /**
         * amount : 371841.02
         * amountRate : -5.9
         * orderCount : 795
         * orderCountRate : -100.0
         * unitPrice : -1.0
         * unitPriceRate : -100.0
         * canteenCount : 24
         */

        private String amount;
        /**
         * Rates arrive as signed decimal strings such as -5.9 or -100.0, so they must be parsed
         * before they can be compared numerically.
         */
        private String amountRate;
        private int orderCount;
        private String orderCountRate;
        /**
         * Stored as sent and never derived from amount and orderCount; the sample's -1.0 alongside
         * 371841.02 and 795 shows the values need not agree.
         */
        private String unitPrice;
        private String unitPriceRate;
        private int canteenCount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmountRate() {
            return amountRate;
        }

        public void setAmountRate(String amountRate) {
            this.amountRate = amountRate;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public String getOrderCountRate() {
            return orderCountRate;
        }

        public void setOrderCountRate(String orderCountRate) {
            this.orderCountRate = orderCountRate;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public String getUnitPriceRate() {
            return unitPriceRate;
        }

        public void setUnitPriceRate(String unitPriceRate) {
            this.unitPriceRate = unitPriceRate;
        }

        public int getCanteenCount() {
            return canteenCount;
        }

        public void setCanteenCount(int canteenCount) {
            this.canteenCount = canteenCount;
        }
    }

    /**
     * One row of the comparison series: reportDate is a year-month string in the sample, amount is
     * a decimal string and orderCount is an int.
     */
    public static class CompareListBean {
        /**
         * reportDate : 2018-03
         * amount : 396138.10
         * orderCount : 798
         */

        private String reportDate;
        private String amount;
        private int orderCount;

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }
    }

    /**
     * Same fields as CompareListBean, but a separate type, used for sourceList.
     */
    public static class SourceListBean {
        /**
         * reportDate : 2017-11
         * amount : -0.0
         * orderCount : 0
         */

        private String reportDate;
        private String amount;
        private int orderCount;

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }
    }
}
