/*
 * Renders video messages: createContentHolder builds a VideoMsgViewHolder around the left or right
 * video layout, and bindData forwards the entity with its adapter position rather than its
 * ChatItemModel.
 */
package com.galvonex.im.chat.adapter.typed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.click.VideoMsgListenerHolder;
import com.galvonex.im.chat.adapter.holder.VideoMsgViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.VideoMsgEntity;

public class VideoMsgAdapter extends BaseMessageAdapter<VideoMsgEntity, VideoMsgViewHolder> {

    /**
     * Passed unchanged to each holder.
     */
    private VideoMsgListenerHolder.VideoMsgListener clickListener;

    public VideoMsgAdapter(Activity activity, VideoMsgListenerHolder.VideoMsgListener clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(@NonNull VideoMsgViewHolder holder, @NonNull VideoMsgEntity data, ChatItemModel model, int position) {
        // Here the position goes to the holder and the model is left out.
        holder.bindData(data,position);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // Types at or below -1 choose the left layout, for example -1 or -5; all others choose the
        // right one.
        View view = layoutInflater.inflate(viewType <= -1
                ? R.layout.message_left_video_item
                : R.layout.message_right_video_item, parent, false);
        return new VideoMsgViewHolder(activity,view,clickListener);
    }

}
