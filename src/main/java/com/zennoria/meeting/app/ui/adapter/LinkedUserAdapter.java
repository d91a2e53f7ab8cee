package com.zennoria.meeting.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.logsdk.AppLog;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.widget.RectProgressView;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.StreamStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds one participant tile. A tile shows either that user's video surface or a rounded avatar, a
 * mic icon with a volume bar, an optional stream-statistics overlay, and the name. A full bind
 * runs all the update steps. A bind with payloads runs only the step named by each payload string,
 * and these are the strings that UserListController sends. The volume and statistics maps are held
 * by reference, so values put into them later appear at the next bind.
 */
public class LinkedUserAdapter extends CommonAdapter<MeetingUserStatusModel> {
    private static final String TAG = "a";
    private Map<String, Integer> volumeMap = new HashMap<>();

    public void setVolumeMap(Map<String, Integer> volumeMap) {
        this.volumeMap = volumeMap;
    }

    public void setStatsMap(Map<String, StreamStats> statsMap) {
        this.statsMap = statsMap;
    }

    private Map<String, StreamStats> statsMap = new HashMap<>();

    /**
     * Turning debug off rebinds every row with PAYLOAD_STAT so the overlays hide. Turning it on
     * does not rebind; overlays appear as rows are next bound.
     */
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        if (!debugEnabled) {
            notifyItemRangeChanged(0, getDatas().size(), PAYLOAD_STAT);
        }
    }

    private boolean debugEnabled = true;
    private int gutter;
    /**
     * Defaults to the screen width in pixels until setItemHeight is called.
     */
    private int itemHeight = CollectionUtils2.Screen.getDisplayMetrics().widthPixels;

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public LinkedUserAdapter(Context context, List<MeetingUserStatusModel> list) {
        super(context, R.layout.meeting_item_linked, list);
        // Passed to loadRoundedImage as its last argument when the avatar is loaded.
        gutter = (int) context.getResources().getDimension(R.dimen.meeting_dp_2);
    }

    private void updateSize(ItemViewHolder holder, MeetingUserStatusModel item) {
        AppLog.logDebug(TAG, "1111updateSize: " + item.getPersonName());
        // Writes the height only when it differs, so a rebind does not cause a needless layout
        // pass.
        ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.height != itemHeight) {
                layoutParams.height = itemHeight;
                holder.getConvertView().setLayoutParams(layoutParams);
            }
        }

    }


    private void updateCamera(ItemViewHolder holder, MeetingUserStatusModel item) {
        VideoViewContainer vvc = holder.getView(R.id.meeting_item_linked_vvc);
        ImageView avatar = holder.getView(R.id.meeting_item_linked_iv_avatar);
        String uid = item.getUid();
        boolean isRemote = MeetingRoomState.getInstance().isRemoteUser(uid);
        AppLog.logDebug(TAG, "updateCamera: " + uid + "|" + isRemote);
        if (item.isHadVideo()) {
            // The container's tag records which uid it shows. A recycled tile that held another
            // user is closed before the new surface is attached, so it does not keep the old
            // stream.
            if (vvc.getTag() == null ||
                    !TextUtils.equals(uid, (String) vvc.getTag())) {
                vvc.close();
            }
            MeetingController.getInstance().getProvider().setupRemoteView(vvc.getSurfaceView(), uid, 1, isRemote);
            vvc.setTag(uid);
            avatar.setVisibility(View.GONE);

        } else {
            // Without video, the user's remote video is detached and the tag is cleared, so the
            // next video bind always starts from a closed container.
            MeetingController.getInstance().getProvider().setupRemoteVideo(null, uid, isRemote);
            vvc.close();
            vvc.setTag(null);
            avatar.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(getContext(), item.getPersonAvatar(), avatar, R.drawable.meeting_rect_avatar, gutter);
        }
    }

    private void updateVolume(ItemViewHolder holder, MeetingUserStatusModel item) {
        if (item.isHadAudio()) {
            RectProgressView rectProgressView = holder.getView(R.id.meeting_item_linked_mike_volume);
            // the local user's volume is stored under the key "0"
            String uid = "0";
            Integer volume = volumeMap.get(uid);


            uid = item.getUid();
            // For the local user, the "0" entry wins when present and is used as it is. Otherwise
            // the lookup falls back to the user's own uid.
            if (MeetingRoomState.getInstance().isLocalUser(uid)) {
                if (volume != null) {
                    rectProgressView.setProgress(volume);
                    return;
                }
            }
            volume = volumeMap.get(uid);

            // A missing or negative volume shows as 0.
            rectProgressView.setProgress(volume != null && volume > 0 ? volume : 0);
        }
    }

    private static final String PAYLOAD_MIKE = "PAYLOAD_MIKE";
    private static final String PAYLOAD_VOLUME = "PAYLOAD_VOLUME";
    private static final String PAYLOAD_CAMERA = "PAYLOAD_CAMERA";
    private static final String PAYLOAD_STAT = "PAYLOAD_STAT";
    private static final String PAYLOAD_SPAN = "PAYLOAD_SPAN";


    private void updateMike(ItemViewHolder holder, MeetingUserStatusModel item) {
        RectProgressView rct = holder.getView(R.id.meeting_item_linked_mike_volume);
        if (item.isHadAudio()) {
            rct.setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.meeting_item_linked_mike_status, R.drawable.meeting_linked_mike_on);
            updateVolume(holder, item);
        } else {
            rct.setVisibility(View.GONE);
            holder.setImageResource(R.id.meeting_item_linked_mike_status, R.drawable.meeting_linked_mike_off);
        }
    }

    private void updateStats(ItemViewHolder holder, MeetingUserStatusModel item) {
        if (debugEnabled) {
            StreamStats stats = null;
            if (MeetingRoomState.getInstance().isLocalUser(item.getUid())) {
                // The local user's statistics are stored under the provider's local uid, not under
                // the model's uid.
                stats = statsMap.get(MeetingController.getInstance().getProvider().getLocalUid());
            } else {
                stats = statsMap.get(item.getUid());
            }
            if (stats != null) {
                holder.setVisible(R.id.meeting_item_linked_debug, true).setText(R.id.meeting_item_linked_debug, stats.describe());
                return;
            }
        }
        // Reached when debug is off or no statistics exist for the user.
        holder.setVisible(R.id.meeting_item_linked_debug, false);
    }


    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position) {
        AppLog.logDebug(TAG, "1111convert normal: " + position);
        updateSize(holder, item);
        updateCamera(holder, item);
        updateMike(holder, item);
        updateStats(holder, item);
        holder.setText(R.id.meeting_item_linked_name, item.getPersonName());
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position, List<Object> payloads) {
        AppLog.logDebug(TAG, "1111convert payload: " + position + "|");
        for (Object payload : payloads) {
            String data = (String) payload;
            AppLog.logDebug(TAG, "1111convert: payload = " + data);
            if (TextUtils.equals(PAYLOAD_MIKE, data)) {
                updateMike(holder, item);
            } else if (TextUtils.equals(PAYLOAD_CAMERA, data)) {
                updateCamera(holder, item);
            } else if (TextUtils.equals(PAYLOAD_VOLUME, data)) {
                updateVolume(holder, item);
            } else if (TextUtils.equals(PAYLOAD_STAT, data)) {
                updateStats(holder, item);
            } else if (TextUtils.equals(PAYLOAD_SPAN, data)) {
                updateSize(holder, item);
            }
        }
    }

    public void onHeightReset(int height) {

    }
}
