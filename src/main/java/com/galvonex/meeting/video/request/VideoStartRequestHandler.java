/*
 * Turns a start or join reply into UI. Both handleStart and onSuccess cast the reply to
 * VideoCtoModel and run the same startVideoMeeting sequence. That sequence lets the parent
 * listener handle the reply, records the server's max video count, and then branches. With no room
 * id it shows a limit dialog. Otherwise it makes the room current, lets the subclass render it and
 * refreshes the meeting banner.
 */
package com.galvonex.meeting.video.request;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.av.request.StartRequestListener;
import com.galvonex.meeting.common.helper.MeetingBannerLoader;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.video.R;
import com.galvonex.meeting.video.busi.ing.manager.VideoLimitManager;
import com.galvonex.meeting.video.impl.VideoRoomSession;
import com.galvonex.meeting.video.request.model.VideoCtoModel;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public abstract class VideoStartRequestHandler extends StartRequestListener {

    /**
     * Needed only to show the limit dialog; if it is null, the limit case shows nothing at all.
     */
    private FragmentActivity hostActivity;

    public VideoStartRequestHandler(FragmentActivity ctx) {
        hostActivity = ctx;
    }

    @Override
    protected void handleStart(AbsStartCtoModel bean) {
        // The cast assumes the request was made with VideoCtoModel as its reply class, as
        // VideoMeetingApi does.
        startVideoMeeting((VideoCtoModel) bean);
    }

    /**
     * Final, so subclasses cannot reorder these steps; within this sequence renderVideoMeeting
     * runs only after the room has been set as current.
     */
    protected final void startVideoMeeting(VideoCtoModel cto) {
        super.handleStart(cto);
        // The max count is set before the room id check, so it is updated even when the limit was
        // hit; the room becomes current only when it was entered.
        VideoLimitManager.getInstance().setMaxVideoCount(cto.getMaxVideoCount());
        // no room id: the video limit was reached
        if (TextUtils.isEmpty(cto.getYzjRoomId())) {
            if (hostActivity != null) {
                MeetingDialogFragment.Builder builder = new MeetingDialogFragment.Builder();
                builder.setTitle(R.string.meeting_video_select_over_title);
                // The tip is formatted with the limit stored just above, so it shows the value
                // from this same reply.
                builder.setTip(CollectionUtils2.formatString(R.string.meeting_video_select_over_tip,
                        VideoLimitManager.getInstance().getMaxVideoCount()));
                builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE);
                MeetingDialogFragment dialogFragment = builder.create();
                dialogFragment.show(hostActivity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        } else {
            MeetingScheduler.getInstance().setCurrentRoom(new VideoRoomSession(cto));
            renderVideoMeeting(cto);
            MeetingBannerLoader.getInstance().refresh();
        }
    }

    @Override
    protected void onSuccess(Object o) {
        // Uses the same path as handleStart, so a success reply and a start callback behave alike.
        startVideoMeeting((VideoCtoModel) o);
    }

    /**
     * Called on the start path only when the reply carries a room id.
     */
    public abstract void renderVideoMeeting(VideoCtoModel cto);

}
