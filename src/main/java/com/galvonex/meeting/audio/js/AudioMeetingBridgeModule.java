/*
 * Registers this module's JavaScript bridge operations: two operation names map to their classes,
 * and the other two hooks add nothing.
 */
package com.galvonex.meeting.audio.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

public class AudioMeetingBridgeModule implements IJsBridgeModule {
	@Override
	public void applyOptions(Context context) {

	}

	@Override
	public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation2>> map) {
		// These strings are the keys under which the operations are put in the map; renaming one
		// changes the name JavaScript must use.
		map.put("createVoiceMeeting", CreateVoiceMeetingOperation.class);
		map.put("voiceMeetingRecordFile", VoiceMeetingRecordFileOperation.class);
	}

	@Override
	public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> map) {

	}
}
