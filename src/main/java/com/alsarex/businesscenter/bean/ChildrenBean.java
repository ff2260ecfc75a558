/*
 * Holds one org of a tree: its name, canteen count, level, id and child orgs. In a Parcel,
 * writeToParcel and the Parcel constructor walk the same five fields in the same order, and each
 * child list goes through this class's own CREATOR, so a whole subtree moves at once.
 */
package com.alsarex.businesscenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One node of the org tree; its children travel with it through a Parcel.
 */
public class ChildrenBean implements Parcelable {
    private String orgName;
    private int canteenCount;
    private String level;
    private String orgId;
    private ArrayList<ChildrenBean> children;

    public ChildrenBean() {
    }

    protected ChildrenBean(Parcel in) {
        orgName = in.readString();
        canteenCount = in.readInt();
        level = in.readString();
        orgId = in.readString();
        // Reads each child recursively through CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
        @Override
        public ChildrenBean createFromParcel(Parcel in) {
            return new ChildrenBean(in);
        }

        @Override
        public ChildrenBean[] newArray(int size) {
            return new ChildrenBean[size];
        }
    };

    public String getOrgName() {
        return orgName;
    }

    public int getCanteenCount() {
        return canteenCount;
    }

    public String getOrgId() {
        return orgId;
    }

    public ArrayList<ChildrenBean> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgName);
        dest.writeInt(canteenCount);
        dest.writeString(level);
        dest.writeString(orgId);
        // Must stay in the order the Parcel constructor reads: name, count, level, id, children.
        dest.writeTypedList(children);
    }
}
