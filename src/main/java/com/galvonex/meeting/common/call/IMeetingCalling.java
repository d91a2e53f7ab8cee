/*
 * Lists what the incoming-call screen needs: display text, color and drawable resource ids, the
 * room id and a join action. It is Serializable so an instance can travel as an Intent extra.
 */
package com.galvonex.meeting.common.call;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

public interface IMeetingCalling extends Serializable {

    String getAvatar();

    @ColorRes
    int getControlTextColor();

    @DrawableRes
    int getForeBackground();

    String getName();

    @ColorRes
    int getNameColor();

    String getTitle();

    @ColorRes
    int getTitleColor();

    String getYzjRoomId();

    void join(FragmentActivity activity);
}
