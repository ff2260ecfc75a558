/*
 * Describes one organization node, with name, id, level, canteen count and child entries, and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move only the four scalar fields, in the same order. children is not written, so an instance
 * rebuilt from a Parcel has children null.
 */
package com.alsarex.businesscenter.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsarex.businesscenter.bean.ChildrenBean;

import java.util.List;

public class Response_Orglist implements Parcelable {

    /**
     * canteenCount : 5
     * level : 2
     * children : []
     */

    private String orgName;
    /**
     * Written with writeInt and read with readInt, so its slot sits between orgName and level in
     * the Parcel.
     */
    private int canteenCount;
    private String level;
    private String orgId;
    private List<ChildrenBean> children;

    /**
     * The only constructor, so no no-argument constructor exists. Its reads must follow the write
     * order orgName, canteenCount, level, orgId.
     */
    protected Response_Orglist(Parcel in) {
        orgName = in.readString();
        canteenCount = in.readInt();
        level = in.readString();
        orgId = in.readString();
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getCanteenCount() {
        return canteenCount;
    }

    public void setCanteenCount(int canteenCount) {
        this.canteenCount = canteenCount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * No lazy creation here, so this can return null, including after unparceling.
     */
    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static final Creator<Response_Orglist> CREATOR = new Creator<Response_Orglist>() {
        @Override
        public Response_Orglist createFromParcel(Parcel in) {
            return new Response_Orglist(in);
        }

        @Override
        public Response_Orglist[] newArray(int size) {
            return new Response_Orglist[size];
        }
    };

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
    }

    @Override
    public String toString() {
        return "Response_Orglist{" +
                "orgName='" + orgName + '\'' +
                ", canteenCount=" + canteenCount +
                ", level='" + level + '\'' +
                ", orgId='" + orgId + '\'' +
                ", children=" + children +
                '}';
    }
}
