/*
 * Carries a page key, two date strings, an organisation id and a list of canteen ids across a
 * Parcel. writeToParcel and the protected Parcel constructor must use the same order: four
 * strings, then the string list. CREATOR rebuilds instances through that constructor. It is the
 * only constructor declared, so code outside the package and subclasses can create instances only
 * from a Parcel.
 */
package com.alsarex.businesscenter.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OpenViewBean implements Parcelable {
    private String page;//跳转页面的标识

    private String dateSource;//日期源头
    private String dateCompare;
    private String orgId;
    private List<String> canteenIds;


    protected OpenViewBean(Parcel in) {
        page = in.readString();
        dateSource = in.readString();
        dateCompare = in.readString();
        orgId = in.readString();
        // A list written as null is read back as null, which getCanteenIds later replaces with an
        // empty list.
        canteenIds = in.createStringArrayList();
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDateSource() {
        return dateSource;
    }

    public void setDateSource(String dateSource) {
        this.dateSource = dateSource;
    }

    public String getDateCompare() {
        return dateCompare;
    }

    public void setDateCompare(String dateCompare) {
        this.dateCompare = dateCompare;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public List<String> getCanteenIds() {
        // The empty list is stored in the field, so items a caller adds to it persist and are
        // written by writeToParcel.
        if (canteenIds == null) {
            canteenIds = new ArrayList<>();
        }
        return canteenIds;
    }

    public void setCanteenIds(List<String> canteenIds) {
        this.canteenIds = canteenIds;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page);
        dest.writeString(dateSource);
        dest.writeString(dateCompare);
        dest.writeString(orgId);
        // This order mirrors the constructor's reads; reordering either side would put values into
        // the wrong fields.
        dest.writeStringList(canteenIds);
    }

    public static final Creator<OpenViewBean> CREATOR = new Creator<OpenViewBean>() {
        @Override
        public OpenViewBean createFromParcel(Parcel in) {
            return new OpenViewBean(in);
        }

        @Override
        public OpenViewBean[] newArray(int size) {
            return new OpenViewBean[size];
        }
    };

    @Override
    public String toString() {
        // The field is printed directly, so a list never requested through its getter shows as
        // null.
        return "OpenViewBean{" +
                "page='" + page + '\'' +
                ", dateSource='" + dateSource + '\'' +
                ", dateCompare='" + dateCompare + '\'' +
                ", orgId='" + orgId + '\'' +
                ", canteenIds=" + canteenIds +
                '}';
    }
}
