package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * 外勤签到的拜访类型，例如 "CUSTOMER_VISIT"
 */
public class Visit implements Serializable {
    private String title;
    private String type;
    private boolean isCheck;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
