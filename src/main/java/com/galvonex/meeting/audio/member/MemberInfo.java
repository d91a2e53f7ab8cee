package com.galvonex.meeting.audio.member;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A voice meeting member: the signalling account and the person behind it.
 */
public class MemberInfo {

    public String account;
    public PersonDetail personDetail;

    public MemberInfo() {
    }

    public MemberInfo(String account, PersonDetail personDetail) {
        this.account = account;
        this.personDetail = personDetail;
    }
}
