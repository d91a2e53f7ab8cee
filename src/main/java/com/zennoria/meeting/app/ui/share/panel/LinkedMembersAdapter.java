/*
 * Recycler adapter for the strip of linked members, where each cell shows live video or an avatar,
 * a microphone on/off icon with a level bar, and the person's name. A full bind draws all three
 * parts. A bind with payloads redraws only the parts named by the "PAYLOAD_MIKE", "PAYLOAD_CAMERA"
 * and "PAYLOAD_VOLUME" strings. Volume levels arrive through updateVolumes as a map keyed by user
 * id and are read on the next volume redraw, because the adapter does not rebind cells itself when
 * levels arrive.
 */
package com.zennoria.meeting.app.ui.share.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.logsdk.AppLog;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.adapter.VolumeListener;
import com.zennoria.meeting.app.ui.widget.RectProgressView;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.StreamStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkedMembersAdapter extends CommonAdapter<MeetingUserStatusModel> implements
        VolumeListener {
    private static final String TAG = "e";
    // 麦克风音量
    private Map<String, Integer> volumeLevels = new HashMap<>();
    private Map<String, StreamStats> userStates = new HashMap<>();

    public LinkedMembersAdapter(Context context, List<MeetingUserStatusModel> models) {
        super(context, AppResources.layout.meeting_item_share_linked, models);
    }

    @Override
    public void updateVolumes(Map<String, Integer> levels) {
        this.volumeLevels = levels;
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder itemViewHolder, View itemView) {
        super.onViewHolderCreated(itemViewHolder, itemView);
        Log.d(TAG, "onViewHolderCreated: ");
    }

    @Override
    protected void convert(ItemViewHolder viewHolder, MeetingUserStatusModel item, int position) {
        // 视频(包括摄头像)
        updateCamera(viewHolder, item);
        // 麦克风
        updateMike(viewHolder, item);
        // 底部名称
        viewHolder.setText(AppResources.id.meeting_item_share_linked_name, item.getPersonName());
    }

    @Override
    protected void convert(ItemViewHolder viewHolder, MeetingUserStatusModel item, int position, List<Object> payloads) {
        AppLog.logDebug(TAG, "convert: start " + position + "|" + payloads.get(0));
        // Payloads are treated as strings, unknown types are ignored, and several types in one
        // bind are each applied in order.
        for (String type : (List<String>) (List) payloads) {
            if (TextUtils.equals("PAYLOAD_MIKE", type)) {
                updateMike(viewHolder, item);
            } else if (TextUtils.equals("PAYLOAD_CAMERA", type)) {
                updateCamera(viewHolder, item);
            } else if (TextUtils.equals("PAYLOAD_VOLUME", type)) {
                updateVolume(viewHolder, item);
            }
        }
    }

    /**
     * 显示成员视频，无视频时显示头像
     *
     * @param viewHolder 展示端视图句柄
     */
    private void updateCamera(ItemViewHolder viewHolder, MeetingUserStatusModel item) {
        VideoViewContainer vvc = (VideoViewContainer) viewHolder.getView(AppResources.id.meeting_item_share_linked_vvc);
        ImageView iv = (ImageView) viewHolder.getView(AppResources.id.meeting_item_share_linked_avatar);
        String uid = item.getUid();
        boolean remoteUser = MeetingRoomState.getInstance().isRemoteUser(uid);
        AppLog.logDebug(TAG, "updateCamera: " + uid + "|" + remoteUser);
        if (item.isHadVideo()) {
            // The container's tag holds the uid whose stream it shows, so when a recycled cell is
            // reused for another user the old view is closed before the new stream is attached.
            if (vvc.getTag() == null || !TextUtils.equals(uid, (String) vvc.getTag())) {
                vvc.close();
            }
            // The media overlay z-order lets this surface draw above other surface views in the
            // window.
            vvc.getSurfaceView().setZOrderMediaOverlay(true);
            MeetingController.getInstance().getProvider().setupRemoteView(vvc.getSurfaceView(), uid, 1, remoteUser);
            vvc.setTag(uid);
            iv.setVisibility(View.GONE);
        } else {
            // Without video the user's stream is detached by passing a null view. The container is
            // closed and its tag cleared so a later video bind treats it as a new user, and the
            // avatar is loaded with a placeholder.
            MeetingController.getInstance().getProvider().setupRemoteVideo(null, uid, remoteUser);
            vvc.close();
            vvc.setTag(null);
            iv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), item.getPersonAvatar(), iv, AppResources.drawable.meeting_rect_avatar);
        }
    }

    /**
     * 麦克风按钮的图标展示
     *
     * @param viewHolder 展示端的view句柄
     */
    private void updateMike(ItemViewHolder viewHolder, MeetingUserStatusModel item) {
        RectProgressView rect = (RectProgressView) viewHolder.getView(AppResources.id.meeting_item_share_linked_mike_volume);
        if (item.isHadAudio()) {
            rect.setVisibility(View.VISIBLE);
            viewHolder.setImageResource(AppResources.id.meeting_item_share_linked_mike_status, AppResources.drawable.meeting_linked_mike_on);
            // The level is refreshed whenever the mike shows as on, so the bar shows the current
            // level at once.
            updateVolume(viewHolder, item);
        } else {
            rect.setVisibility(View.GONE);
            viewHolder.setImageResource(AppResources.id.meeting_item_share_linked_mike_status, AppResources.drawable.meeting_linked_mike_off);
        }
    }

    private void updateVolume(ItemViewHolder viewHolder, MeetingUserStatusModel item) {
        if (item.isHadAudio()) {
            RectProgressView rect = (RectProgressView) viewHolder.getView(AppResources.id.meeting_item_share_linked_mike_volume);
            // For the local user the level is read under the provider's local uid, and if that key
            // has no entry the lookup falls back to the item's own uid below.
            Integer selfMike = volumeLevels.get(MeetingController.getInstance().getProvider().getLocalUid());
            String uid = item.getUid();
            if (MeetingRoomState.getInstance().isLocalUser(uid) && selfMike != null) {
                rect.setProgress(selfMike);
            } else {
                Integer value = volumeLevels.get(uid);
                // Missing or non-positive levels draw as 0, so a map {a:35} gives 35 for user a
                // and 0 for user b.
                rect.setProgress(value != null && value > 0 ? value : 0);
            }
        }
    }
}
