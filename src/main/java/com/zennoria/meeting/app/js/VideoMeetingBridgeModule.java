/*
 * Plugs meeting operations into the light-app JS bridge. Only one entry is registered, the JS
 * operation name createVideoMeeting mapped to CreateVideoMeetingOperation; option setup and
 * base-operation registration do nothing.
 */
package com.zennoria.meeting.app.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

public class VideoMeetingBridgeModule implements IJsBridgeModule {

    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> operations) {

    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation2>> operations) {
        operations.put("createVideoMeeting", CreateVideoMeetingOperation.class);
    }
}
