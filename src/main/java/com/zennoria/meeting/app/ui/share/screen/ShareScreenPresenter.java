/*
 * Wires a shared-screen video view to the meeting's live data. setupViews binds the remote stream
 * for the model's screen uid to the container's surface, then registers four observers on the view
 * model's meeting data: meeting id drives the title, host state drives the stop control, a debug
 * flag shows or hides the debug text, and a stats map feeds that text. The observers are tied to
 * the lifecycle owner given to the constructor. A stop click also stops screen sharing through the
 * view model's share helper, and createShareData turns the orientation and model into a
 * ShareTarget.
 */
package com.zennoria.meeting.app.ui.share.screen;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.lifecycle.observer.ObserverAdapter;
import com.galvonex.logsdk.AppLog;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.MeetingViewModel2.ShareTarget;
import com.zennoria.meeting.app.ui.share.panel.ShareHost;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.StreamStats;

import java.util.Map;

class ShareScreenPresenter extends ShareHost {
    private static final String TAG = "a";
    private TextView debugText;
    private VideoViewContainer videoContainer;
    private ShareScreenModel screenModel;

    ShareScreenPresenter(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View view, boolean portrait, ShareScreenModel screenModel) {
        super(viewModel, lifecycleOwner, view, portrait);
        this.screenModel = screenModel;
    }

    void setupViews() {
        // Sets the starting stop-control visibility from the room-state singleton; the host-state
        // observer below updates it afterward.
        setStopVisible(MeetingRoomState.getInstance().isHost());
        debugText = (TextView) findViewById(AppResources.IdResources.meeting_fra_share_screen_debug);
        videoContainer = (VideoViewContainer) findViewById(AppResources.IdResources.meeting_fra_share_screen_vvc);
        // Tapping the video surface calls the inherited toggleVisibility.
        videoContainer.getSurfaceView().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                toggleVisibility();
            }
        });
        // Binds the remote stream for this model's screen uid to the surface view the click
        // listener above is attached to.
        MeetingController.getInstance().getProvider().setupRemoteView(videoContainer.getSurfaceView(), screenModel.getScreenUid(), 2, true);
        AppLog.logDebug(TAG, "linked log assist: ");
        // The meeting id is formatted into the title string, so the title follows each id change.
        viewModel.getMeetingData().getMeetingId().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String name) {
                updateTitle(name);
            }

            public void updateTitle(String name) {
                setTitle(CollectionUtils2.getString(AppResources.StringResources.meeting_share_screen_format_title, name));
            }
        });
        viewModel.getMeetingData().getHostStateData().observeChanges(lifecycleOwner, new ObserverAdapter<Boolean>() {
            @Override
            protected void onNonNullChanged(@NonNull Boolean start) {
                updateStopVisible(start);
            }

            protected void updateStopVisible(@NonNull Boolean start) {
                setStopVisible(start);
            }
        });
        viewModel.getMeetingData().getDebugVisibleData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                updateDebugVisibility(show);
            }

            public void updateDebugVisibility(Boolean show) {
                debugText.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        });
        // The stats map is keyed by stream uid; only this model's screen uid entry is shown.
        viewModel.getMeetingData().getStatsMap().observe(lifecycleOwner, new ObserverAdapter<Map<String, StreamStats>>() {
            @Override
            protected void onNonNullChanged(@NonNull Map<String, StreamStats> stats) {
                updateStats(stats);
            }

            protected void updateStats(@NonNull Map<String, StreamStats> stats) {
                // While the debug text is hidden, stats are neither looked up nor formatted.
                if (debugText.getVisibility() == android.view.View.GONE) {
                    return;
                }
                StreamStats stats1 = stats.get(screenModel.getScreenUid());
                // If the map has no entry for the uid, the previous text stays as it was.
                if (stats1 != null) {
                    debugText.setText(stats1.describe());
                }
            }
        });
    }

    @Override
    public void onStopClick() {
        // The inherited stop handling runs first, then the screen share is stopped.
        super.onStopClick();
        viewModel.getShareHelper().stopScreenShare();
    }

    @Override
    public ShareTarget createShareData() {
        // The first argument is the inverse of portrait, so a presenter built in landscape yields
        // true.
        return new ShareTarget(!portrait, screenModel);
    }
}
