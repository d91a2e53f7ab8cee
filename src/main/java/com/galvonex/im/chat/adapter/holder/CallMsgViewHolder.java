package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder.CallMsgListener;

/**
 * A call record reads like a text message: who called, how it ended and how long it took.
 */
public class CallMsgViewHolder extends TextMsgViewHolder {

    public CallMsgViewHolder(Activity activity, View view, CallMsgListener listener) {
        super(activity, view, listener);
    }
}
