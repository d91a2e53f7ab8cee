package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位结果附带的一项服务入口
 */
public class ServiceItem implements Parcelable {
    public static final Creator<ServiceItem> CREATOR = new Creator<ServiceItem>() {
        @Override
        public ServiceItem createFromParcel(Parcel in) {
            return new ServiceItem(in);
        }

        @Override
        public ServiceItem[] newArray(int size) {
            return new ServiceItem[size];
        }
    };

    private String name;
    private int type;
    private String url;
    private String iconUrl;

    public ServiceItem() {
    }

    protected ServiceItem(Parcel in) {
        name = in.readString();
        type = in.readInt();
        url = in.readString();
        iconUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(iconUrl);
    }

    @Override
    public String toString() {
        return "ServiceItem{name=" + name + ", type=" + type + ", url=" + url + ", iconUrl=" + iconUrl + "}";
    }
}
