/*
 * Reuses the shared create-meeting action and supplies the audio meeting creator.
 */
package com.galvonex.meeting.audio.js;

import android.app.Activity;

import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.action.CreateMeetingAction;
import com.galvonex.meeting.common.create.MeetingCreator;

/**
 * 创建会议
 */
public class CreateVoiceMeetingOperation extends CreateMeetingAction {
	public CreateVoiceMeetingOperation(Activity activity, Object... arg) {
		super(activity, arg);
	}

	/**
	 * A new creator is returned on each call.
	 */
	@Override
	protected MeetingCreator getCreator() {
		return new AudioMeetingCreator();
	}
}
