/*
 * Holds a live id, person details and an optional extra value. Equality and hash depend only on
 * the live id, so two instances with the same id but different details count as the same element
 * in sets and maps.
 */
package com.galvonex.meeting.common.bean;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * 直播使用的人员信息model
 */
public class LivePerson {
    /**
     * 专用id
     */
    private String liveId;
    /**
     * 人员信息
     */
    private PersonDetail personDetail;

    /**
     * 额外的内容
     */
    private String extraValue;

    public LivePerson(String liveId, PersonDetail personDetail) {
        this.liveId = liveId;
        this.personDetail = personDetail;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public String getLiveId() {
        return liveId;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null ids as equal, but hashCode calls liveId.hashCode(), so
        // the id must be non-null wherever instances are hashed.
        return obj instanceof LivePerson && TextUtils.equals(((LivePerson) obj).getLiveId(), liveId);
    }

    public String getExtraValue() {
        return extraValue;
    }

    /**
     * Sets the value on this same instance and returns it, so the call can be chained onto the
     * constructor.
     */
    public LivePerson withExtraValue(String extraValue) {
        this.extraValue = extraValue;
        return this;
    }

    @Override
    public int hashCode() {
        return liveId.hashCode();
    }

    @Override
    public String toString() {
        return "LivePerson{" +
                "liveId='" + liveId + '\'' +
                ", personDetail=" + personDetail +
                ", extraValue='" + extraValue + '\'' +
                '}';
    }
}
