/*
 * Carries four string settings, page, date, statistic and type, that can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the fields in the same
 * fixed order. CREATOR is what the platform calls to rebuild an instance from a Parcel.
 */
package com.alsarex.businesscenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JianBaoOpenViewBean implements Parcelable {

    /**
     * page : org
     * date : month
     * statistic : amount
     * type : order
     */

    private String page;
    private String date;
    private String statistic;
    private String type;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatistic() {
        return statistic;
    }

    public void setStatistic(String statistic) {
        this.statistic = statistic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "JianBaoOpenViewBean{" +
                "page='" + page + '\'' +
                ", date='" + date + '\'' +
                ", statistic='" + statistic + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor. A Parcel holds no field
        // names, so swapping two writes would swap the values on the receiving side.
        dest.writeString(this.page);
        dest.writeString(this.date);
        dest.writeString(this.statistic);
        dest.writeString(this.type);
    }

    public JianBaoOpenViewBean() {
    }

    protected JianBaoOpenViewBean(Parcel in) {
        this.page = in.readString();
        this.date = in.readString();
        this.statistic = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<JianBaoOpenViewBean> CREATOR = new Parcelable.Creator<JianBaoOpenViewBean>() {
        @Override
        public JianBaoOpenViewBean createFromParcel(Parcel source) {
            return new JianBaoOpenViewBean(source);
        }

        @Override
        public JianBaoOpenViewBean[] newArray(int size) {
            return new JianBaoOpenViewBean[size];
        }
    };
}
