/*
 * Renders voice messages with a progress display: createContentHolder builds a VoiceMsgViewHolder
 * around the left or right layout, bindData does the full bind through holder.bind, and
 * bindContent only refreshes progress.
 */
package com.galvonex.im.chat.adapter.base.typed.voice;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.click.AudioPlayerManager;
import com.galvonex.im.chat.adapter.voice.VoiceMsgViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

public class VoiceMsgAdapter extends BaseMessageAdapter<VoiceMsgEntity, VoiceMsgViewHolder> {

    /**
     * Holds the AudioPlayerManager, which each holder receives as its listener.
     */
    private AudioPlayerManager clickListener;

    public VoiceMsgAdapter(Activity activity, AudioPlayerManager clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindContent(@NonNull VoiceMsgViewHolder holder, @NonNull VoiceMsgEntity data, int position, Object message) {
        holder.updateProgress(data,position);
    }

    @Override
    protected void bindData(@NonNull VoiceMsgViewHolder holder, @NonNull VoiceMsgEntity data, ChatItemModel model, int position) {
        // The full bind passes the model and position along with the entity.
        holder.bind(data, model,position);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(viewType <= -1
                ? R.layout.message_left_voice_with_progress
                : R.layout.message_right_voice_with_progress, parent, false);
        return new VoiceMsgViewHolder(activity,view,clickListener);
    }


}
