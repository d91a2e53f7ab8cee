/*
 * Builds the meeting list from the rooms returned by MeetingApi.getRooms and copies each creator's
 * cached person details onto the room model. Every room becomes a list item. When withHeader is
 * set, the first room also becomes the banner header; with no rooms, or without the flag, the
 * header stays null.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.api.source.MeetingSource;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class MeetingListLoader implements MeetingSource {

    @Override
    public Result loadMeetings(boolean withHeader) {
        List<AbsMeetingItem> rooms = new ArrayList<>();
        MeetingHeaderItem headerItem = null;
        for (RoomModel roomModel : MeetingApi.getRooms(new FinishingCallback<>())) {
            // The fully qualified name is needed because the imported MeetingApi is a different
            // class with the same simple name.
            roomModel.setPersonDetail(com.galvonex.meeting.common.provider.MeetingApi.getInstance().getPersonCache().getPersonDetail(roomModel.getCreatorUserId()));
            rooms.add(new NewMeetingItem(roomModel));
            if (null == headerItem && withHeader) {
                headerItem = new MeetingHeaderItem(roomModel);
            }
        }

        return new Result(headerItem, rooms);
    }
}
