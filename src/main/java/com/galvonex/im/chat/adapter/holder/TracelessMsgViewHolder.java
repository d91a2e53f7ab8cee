/*
 * Binds a traceless message image. The entity is stored in the image view's tag, and each touch on
 * the view goes with that entity to TracelessMsgListener, whose return value decides whether the
 * touch is consumed.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.click.TracelessMsgListenerHolder.TracelessMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

public class TracelessMsgViewHolder extends BaseMsgViewHolder {

    private ImageView tracelessView;
    private TracelessMsgListener listener;

    public TracelessMsgViewHolder(Activity activity, View view, TracelessMsgListener l) {
        super(view);
        this.listener = l;
        tracelessView = (ImageView) view.findViewById(R.id.chatting_msg_item_traceless);
    }

    public void bindData(TracelessMsgEntity entity) {
        // A null entity leaves the previous tag and touch listener in place.
        if(entity==null) {
            return;
        }

        tracelessView.setTag(entity);
        tracelessView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    // The tag is read at touch time, so a recycled holder reports the entity from
                    // its latest bind.
                    TracelessMsgEntity msg = (TracelessMsgEntity) v.getTag();
                    return listener.onTracelessTouch(v, event, msg);
                } else {
                    return false;
                }
            }
        });
    }
}
