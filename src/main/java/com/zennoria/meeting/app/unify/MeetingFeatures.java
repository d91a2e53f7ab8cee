/*
 * Lazily created singleton that, on first access, registers the meeting list source and the push
 * call handler with the shared meeting API. It also holds an optional enable checker and
 * initialises the SDK manager through init2. The setters return this so calls can be chained.
 */
package com.zennoria.meeting.app.unify;

import android.content.Context;

import com.galvonex.meeting.common.provider.MeetingApi;
import com.zennoria.meeting.sdk.basis.manager.SdkManager;

public class MeetingFeatures {

    private static MeetingFeatures sInstance;

    private MeetingFeatures() {
        MeetingApi.getInstance().addHandler(new MeetingListLoader()).addHandler(new MeetingCallHandler());
    }

    public static MeetingFeatures getInstance() {
        if (sInstance == null) {
            sInstance = new MeetingFeatures();
        }
        return sInstance;
    }

    /**
     * Null until setEnableChecker is called; getEnableChecker returns it as is.
     */
    private MeetingEnableChecker enableChecker;

    public MeetingFeatures setEnableChecker(MeetingEnableChecker enableChecker) {
        this.enableChecker = enableChecker;
        return this;
    }

    public MeetingEnableChecker getEnableChecker() {
        return enableChecker;
    }

    public MeetingFeatures init2(Context context) {
        SdkManager.getInstance().init(context);
        return this;
    }
}
