package com.galvonex.checkin.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条签到提醒：时间 "HH:mm"，星期掩码（第 i-1 位对应 Calendar.DAY_OF_WEEK i），智能工作日，开关
 */
public class SignRemindNewInfo implements Parcelable {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private String id;
    private String remindTime;
    private int remindWeekDate;
    private boolean smartWorkDay;
    private boolean remind;

    public SignRemindNewInfo() {
    }

    protected SignRemindNewInfo(Parcel in) {
        id = in.readString();
        remindTime = in.readString();
        remindWeekDate = in.readInt();
        smartWorkDay = in.readByte() != 0;
        remind = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getRemindWeekDate() {
        return remindWeekDate;
    }

    public void setRemindWeekDate(int remindWeekDate) {
        this.remindWeekDate = remindWeekDate;
    }

    public boolean isSmartWorkDay() {
        return smartWorkDay;
    }

    public void setSmartWorkDay(boolean smartWorkDay) {
        this.smartWorkDay = smartWorkDay;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    /**
     * @param day Calendar.DAY_OF_WEEK，1 为周日
     */
    public boolean isContainDay(int day) {
        return ((remindWeekDate >> (day - 1)) & 1) == 1;
    }

    /**
     * 已选星期，例如 "周一 周二"，从周一排到周日
     */
    public String getWeekMarks() {
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i <= 8; i++) {
            int day = i > 7 ? 1 : i;
            if (isContainDay(day)) {
                if (sb.length() > 0) sb.append(' ');
                sb.append("周").append(WEEK_NAMES[day - 1]);
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(remindTime);
        dest.writeInt(remindWeekDate);
        dest.writeByte((byte) (smartWorkDay ? 1 : 0));
        dest.writeByte((byte) (remind ? 1 : 0));
    }

    public static final Creator<SignRemindNewInfo> CREATOR = new Creator<SignRemindNewInfo>() {
        @Override
        public SignRemindNewInfo createFromParcel(Parcel in) {
            return new SignRemindNewInfo(in);
        }

        @Override
        public SignRemindNewInfo[] newArray(int size) {
            return new SignRemindNewInfo[size];
        }
    };
}
