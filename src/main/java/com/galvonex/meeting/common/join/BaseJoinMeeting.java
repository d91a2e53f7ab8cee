/*
 * Joins a meeting in a fixed order. join records the entry source and passes the room to
 * MeetingScheduler.tryEnd. Only from that call's finish callback does it run the Wi-Fi check, and
 * only when that check resumes does it call the subclass's onReady; if the check stops, nothing
 * further happens. Subclasses can call finishIfNeeded to close the launching activity when the
 * object was built with finishAfterJoin.
 */
package com.galvonex.meeting.common.join;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.helper.WifiFlowGuard;
import com.galvonex.meeting.common.room.MeetingRoom;

public abstract class BaseJoinMeeting implements IJoinMeeting {

    private FromType fromType;
    /**
     * Stays false with the no-argument constructor, so finishIfNeeded then never closes the
     * activity.
     */
    private boolean finishAfterJoin;

    protected BaseJoinMeeting() {
    }

    protected BaseJoinMeeting(boolean finishAfterJoin) {
        this.finishAfterJoin = finishAfterJoin;
    }

    @Override
    public final void join(final FragmentActivity activity, final String roomId, FromType fromType, String...
            creatorName) {
        this.fromType = fromType;
        // A null or empty creator-name array falls back to the meeting_new string resource;
        // otherwise only the first name is used and any further ones are ignored.
        String nopWho = creatorName == null || creatorName.length <= 0 ? CollectionUtils2.getString(R.string.meeting_new) :
                creatorName[0];
        MeetingScheduler.getInstance().tryEnd(activity, nopWho, roomId, new MeetingRoom.FinishCallback() {
            @Override
            public void onFinish() {
                WifiFlowGuard.getInstance().checkWifi(activity, new WifiFlowGuard.FlowCallback() {
                    @Override
                    public void onResume() {
                        onReady(activity, roomId);
                    }

                    @Override
                    public void onStop() {

                    }
                });
            }
        });
    }

    public FromType getFromType() {
        return fromType;
    }

    protected abstract void onReady(FragmentActivity activity, String roomId);

    protected void finishIfNeeded(Activity activity) {
        if (!finishAfterJoin || activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }
}
