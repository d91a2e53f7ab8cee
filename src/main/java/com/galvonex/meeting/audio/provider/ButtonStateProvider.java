/*
 * Lets the host app enable or disable the message and phone invite buttons.
 */
package com.galvonex.meeting.audio.provider;

public interface ButtonStateProvider {

    boolean isMsgInviteEnabled();
    boolean isPhoneInviteEnabled();
}
