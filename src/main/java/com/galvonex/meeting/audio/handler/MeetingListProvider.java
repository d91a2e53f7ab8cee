/*
 * Builds the meeting list for the common list screen from the groups returned by
 * AudioRequest.getList(), pairing each group with its creator's cached PersonDetail.
 */
package com.galvonex.meeting.audio.handler;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingItem;
import com.galvonex.meeting.audio.unify.CurrentAudioMeeting;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.api.source.MeetingSource;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import java.util.ArrayList;
import java.util.List;

public class MeetingListProvider implements MeetingSource {

    @Override
    public Result loadMeetings(boolean needCurrent) {
        List<AbsMeetingItem> items = new ArrayList<>();
        List<XVoiceGroup> groups = AudioRequest.getList();
        CurrentAudioMeeting current = null;
        if (!groups.isEmpty()) {
            for (XVoiceGroup group : groups) {
                // Every group in one load gets the same moment as its currentTime, read once per
                // group.
                group.currentTime = System.currentTimeMillis();
                PersonDetail creator = MeetingApi.getInstance().getPersonCache().getPersonDetail(group.callCreator);
                items.add(new AudioMeetingItem(group,creator));
                // Only the first group becomes the current meeting, and only when needCurrent is
                // set; otherwise current stays null.
                if (current == null && needCurrent) {
                    current = new CurrentAudioMeeting(creator,group);
                }
            }
        }
        // An empty group list yields an empty item list and a null current meeting.
        return new MeetingSource.Result(current,items);
    }

}
