/*
 * Holds the file manager's settings, a mode string and a single-select flag, and carries them
 * across Android components as a Parcelable.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

/**
 * 文件管理器设置参数
 */
public class FEConfig implements Parcelable, IProguardKeeper {

    /**配置模式，默认开启选择手机存储文件*/
    private String feMode;

    /**单选文件，默认多选*/
    private boolean selectOne;

    public FEConfig() {
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them, with the flag stored as
     * one byte where any nonzero value means true.
     */
    private FEConfig(Parcel in) {
        feMode = in.readString();
        selectOne = in.readByte() != 0;
    }

    public static final Creator<FEConfig> CREATOR = new Creator<FEConfig>() {
        @Override
        public FEConfig createFromParcel(Parcel in) {
            return new FEConfig(in);
        }

        @Override
        public FEConfig[] newArray(int size) {
            return new FEConfig[size];
        }
    };

    /**
     * Builds the preset configuration with mode "selectPhoneStorage" and multi-select, since
     * selectOne is false.
     */
    public static FEConfig getDefault() {
        FEConfig config = new FEConfig();
        config.setFeMode("selectPhoneStorage");
        config.setSelectOne(false);
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFeMode() {
        return feMode;
    }

    public boolean isSelectOne() {
        return selectOne;
    }

    public void setFeMode(String feMode) {
        this.feMode = feMode;
    }

    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, or the mode and flag are read
        // back from the wrong positions.
        dest.writeString(feMode);
        dest.writeByte((byte) (selectOne ? 1 : 0));
    }
}
