package com.galvonex.meeting.audio.agora;

import com.galvonex.meeting.audio.model.MeetingMessage;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.wps.WpsSessionManager;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.networksdk.network.Response;

/**
 * Builds the voice meeting's channel messages, and sends the server heartbeat that keeps the user in
 * the meeting.
 */
class MeetingMessageFactory {

    static MeetingMessage createQuitMessage(String creator) {
        MeetingMessage message = new MeetingMessage();
        message.setContent("quit");
        message.setCreateBy(creator);
        return message;
    }

    /**
     * Tells the channel where the running WPS play can be joined.
     */
    static MeetingMessage createWpsUpdate(String account, String accessCode, String serverHost) {
        MeetingMessage message = new MeetingMessage();
        message.setContent("fileShare");
        message.setCreateBy(account);
        message.setAccessCode(accessCode);
        message.setServerHost(serverHost);
        return message;
    }

    /**
     * A finished play (no session) tells the channel the share is over.
     */
    static MeetingMessage createWpsSession(String account, WpsSessionManager.WpsSession session) {
        if (session == null) {
            MeetingMessage message = new MeetingMessage();
            message.setContent("fileShareFinished");
            message.setCreateBy(account);
            return message;
        }
        return createWpsUpdate(account, session.code, session.password);
    }

    static void sendHeartbeat(String channelId) {
        // A missed beat is only retried by the next one, 5 s later.
        AudioRequest.heartbeat(channelId, new Response.Callback<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup result) {
            }
        });
    }
}
