package com.galvonex.checkin.homepage.model;

import android.content.Context;

/**
 * 签到模型的基类：持有页面 Context 与本地签到存储
 */
public class BaseSignModel {
    private final Context context;
    private DailyAttendPersistenceModel signDataStore;

    public BaseSignModel(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected DailyAttendPersistenceModel getSignDataStore() {
        if (signDataStore == null) {
            signDataStore = new DailyAttendPersistenceModel(context);
        }
        return signDataStore;
    }
}
