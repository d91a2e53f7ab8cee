package com.galvonex.meeting.common.api.source;

import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import java.util.List;

/**
 * A meeting product's list of ongoing meetings, for the banner and the meeting list.
 */
public interface MeetingSource {

    /**
     * Runs off the main thread; the single banner is wanted only when needCurrent is true.
     */
    Result loadMeetings(boolean needCurrent);

    class Result {
        private final SingleMeetingBanner singleBanner;
        private final List<AbsMeetingItem> items;

        public Result(SingleMeetingBanner singleBanner, List<AbsMeetingItem> items) {
            this.singleBanner = singleBanner;
            this.items = items;
        }

        public SingleMeetingBanner getSingleBanner() {
            return singleBanner;
        }

        public List<AbsMeetingItem> getItems() {
            return items;
        }
    }
}
