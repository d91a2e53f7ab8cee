/*
 * Declares the callbacks a meeting component fires for poor network, recording time, rejoin
 * failure, removal by the host, host change, audio route, microphone and camera muting, user
 * network status and meeting state, plus a destroy hook. The nested adapter gives every callback
 * an empty body, so a listener can extend it and override only the events it needs, as the share
 * helper does for meeting-state updates.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public interface MeetingEventListener {

    void onPoorNetwork();

    void recordTime(String time);

    void onReJoinFail(NetworkException e);

    void kickByHost(String reason);

    /**
     * result is passed through as given; none of the shown listeners reads it.
     */
    void hostChanged(String userId, String userName, boolean isHost, int result);

    void audioRouteChanged(boolean isSpeaker);

    void muteMike(boolean muteSelf, String userName, boolean isHost);

    void muteCamera(boolean muteSelf, String userName);

    void onNetworkAvailableChanged(List<MeetingUserStatusModel> list);

    /**
     * notify is passed through unchanged; the share helper's listener inverts it, so a snapshot
     * delivered without notification starts a resync from the server.
     */
    void onMeetingStateUpdate(MeetingStateBean meeting, boolean notify);

    void onDeviceCloseByRemote();

    /**
     * 销毁事件监听
     */
    void destroy();

    /**
     * Every method is empty, so subclasses override only what they handle, and calling super from
     * an override does nothing.
     */
    class MeetingEventAdapter implements MeetingEventListener {

        public MeetingEventAdapter() {
        }

        @Override
        public void onPoorNetwork() {

        }

        @Override
        public void recordTime(String mediaTime) {

        }

        @Override
        public void onReJoinFail(NetworkException e) {

        }

        @Override
        public void kickByHost(String reason) {

        }

        @Override
        public void hostChanged(String userId, String userName, boolean isSelf, int result) {

        }

        @Override
        public void audioRouteChanged(boolean isSpeaker) {

        }

        @Override
        public void muteMike(boolean muteSelf, String userName, boolean ismute) {

        }

        @Override
        public void muteCamera(boolean muteSelf, String userName) {

        }

        @Override
        public void onNetworkAvailableChanged(List<MeetingUserStatusModel> selfDisAvailableList) {

        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean meeting, boolean isNotify) {

        }

        @Override
        public void onDeviceCloseByRemote() {

        }

        @Override
        public void destroy() {

        }

    }

}
