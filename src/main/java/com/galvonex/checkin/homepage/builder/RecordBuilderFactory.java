/*
 * Picks a RecordBuilder by display mode.
 */
package com.galvonex.checkin.homepage.builder;

public class RecordBuilderFactory {

    /**
     * 0 gives PointRecordBuilder and 1 gives CompositeRecordBuilder; any other value gives
     * PlaceholderRecordBuilder. Each builder passes the same number to showPointsPreview, with the
     * placeholder builder using 2.
     */
    public static RecordBuilder create(int type) {
        if (type == 0) {
            return new PointRecordBuilder();
        } else if (type == 1) {
            return new CompositeRecordBuilder();
        }
        return new PlaceholderRecordBuilder();
    }
}
