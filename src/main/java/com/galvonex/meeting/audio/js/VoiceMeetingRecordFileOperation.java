/*
 * Answers a JavaScript bridge request about meeting recording files, picked by the integer "type".
 * Type 0 opens the record folder for channelId, type 1 reports whether the file opener is enabled,
 * type 2 reports whether a cached recording exists, and any other type fails. Every request first
 * marks the callback async and calls MeetingJoinChecker.clearExpired. Success replies go through
 * respondBoolean, which wraps one key/value pair in a JSON object.
 */
package com.galvonex.meeting.audio.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.baceui.file.RecordFolderActivity;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.meeting.audio.record.MeetingJoinChecker;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作录音文件
 */
public class VoiceMeetingRecordFileOperation extends BaseJsOperation2 {
	private static final String TAG = "b";

	private Activity activity;

	public VoiceMeetingRecordFileOperation(Activity activity, Object... args) {
		super(activity, args);
		this.activity = activity;
	}

	/**
	 * Sends a single-key JSON success, such as {"open":true}, and logs it.
	 */
	private void respondBoolean(String key, boolean result) throws JSONException {
		JSONObject object = new JSONObject();
		object.put(key, result);
		Log.d(TAG, "onResponseSuccess: " + object.toString());
		callback.success(object);
	}

	private void respondExists(boolean exists) throws JSONException {
		respondBoolean("exists", exists);
	}

	/**
	 * type
	 * 0 打开频道录音文件夹，返回 {"open":true}
	 * 1 获取开关状态 {"enable":true} 或 {"enable":false}
	 * 2 按频道号判断是否存在录音文件，channelId 为空时只要有文件即 {"exists":true}，否则 {"exists":false}
	 */
	@Override
	public void execute(JsRequest jsRequest, JsCallback jsCallback) throws Exception {
		callback.setAsync(true);
		MeetingJoinChecker.clearExpired();
		JSONObject param = jsRequest.getParams();
		// A missing "type" defaults to 0, so such a request opens the folder; optString gives ""
		// when channelId is absent.
		int action = param.optInt("type", 0);
		String channelId = param.optString("channelId");
		switch (action) {
			case 0:
				RecordFolderActivity.start(activity, channelId);
				respondBoolean("open", true);
				return;
			case 1:
				respondBoolean("enable", AudioProviderRegistry.getInstance().getFileOpener().isEnable());
				return;
			case 2:
				File[] files = MeetingJoinChecker.listCachedFiles();
				// An empty listing replies {"exists":false}; with files and an empty channelId any
				// file counts as a match.
				if (0 != files.length) {
					if (TextUtils.isEmpty(channelId)) {
						respondExists(true);
						return;
					}
					for (File file : files) {
						// Substring match on the file name, so channelId "12" also matches a name
						// containing "123".
						if (file.exists() && file.getName().contains(channelId)) {
							respondExists(true);
							return;
						}
					}
				}
				respondExists(false);
				break;
			default:
				// Unknown types get a localized failure and no success reply.
				callback.onFail(CollectionUtils2.getString(R.string.meeting_audio_record_js_fail));
				break;
		}
	}
}
