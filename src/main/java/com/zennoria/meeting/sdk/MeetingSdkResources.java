/*
 * Groups integer ID constants; the single value is a compile-time constant inlined wherever it is
 * used.
 */
package com.zennoria.meeting.sdk;

public final class MeetingSdkResources {

    public static final class IdResources {

        public static final int meeting_sdk_module_name = 2131432125;
    }
}
