/*
 * Represents a joined video meeting room, keyed by the model's room id. quit tears down the
 * floating view, the video engine, the server-side membership and the main helper before calling
 * the finish callback. backToRoom hides the floating view and reopens VideoActivity.
 */
package com.galvonex.meeting.video.impl;

import android.app.Activity;

import com.galvonex.meeting.av.helper.main.AvMainHelper;
import com.galvonex.meeting.common.room.BaseMeetingRoom;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.meeting.video.busi.ing.VideoBusinessManager;
import com.galvonex.meeting.video.busi.ing.engine.VideoEngineManager;
import com.galvonex.meeting.video.busi.ing.home.VideoActivity;
import com.galvonex.meeting.video.request.VideoMeetingApi;
import com.galvonex.meeting.video.request.model.VideoCtoModel;

public class VideoRoomSession extends BaseMeetingRoom {

    private VideoCtoModel videoCtoModel;

    public VideoRoomSession(VideoCtoModel videoCtoModel) {
        super(videoCtoModel.getYzjRoomId());
        this.videoCtoModel = videoCtoModel;
    }

    @Override
    public void quit(MeetingRoom.FinishCallback callback) {
        // The base quit runs first. The callback's onFinish is called only after every video
        // teardown step below has been issued.
        super.quit(callback);
        VideoBusinessManager.getInstance().hide();
        VideoEngineManager.getInstance().stop();
        VideoMeetingApi.quitVideoMeeting(getRoomId());
        AvMainHelper.getInstance().destroy();
        callback.onFinish();
    }

    @Override
    public void backToRoom(Activity activity) {
        // The live id is read from the manager's listener only while the floating view shows;
        // otherwise an empty id is passed. It has to be read before hide() runs.
        String liveId = VideoBusinessManager.getInstance().isShow() ? VideoBusinessManager.getInstance().getListener().getLiveId() : "";
        VideoBusinessManager.getInstance().hide();
        VideoActivity.resume(activity, videoCtoModel, liveId);
    }
}
