/*
 * Registers the two video meeting JS operations with the light-app bridge by mapping each JS
 * method name to its operation class; options and plain operations need no setup here.
 */
package com.galvonex.meeting.video.js;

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
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation2>> map) {
        // Keys must match the exact method names the JS side calls.
        map.put("createVideoMeeting", CreateVideoMeetingOperation.class);
        map.put("createThirdVideoMeeting", CreateThirdVideoMeetingOperation.class);
    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> map) {

    }
}
