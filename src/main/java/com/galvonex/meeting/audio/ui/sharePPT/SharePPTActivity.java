/*
 * Full-screen, keep-screen-on view of a shared slide deck for one meeting channel, opened through
 * launch with its extras in the Intent. onCreate sets up the window, builds SharePPTPresenter,
 * then registers PPTEventHandler on the event bus, and onDestroy undoes these in reverse. The
 * handler closes the screen on a meeting close event. It forwards page changes for its own channel
 * to the presenter. When sharing stops, it shows a dialog naming who stopped it.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioResources;
import com.galvonex.meeting.audio.model.PptShareState;
import com.galvonex.meeting.audio.model.VoiceMeetingCloseEvent;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class SharePPTActivity extends MelveNixFragmentActivity {
    /**
     * Intent extra keys written by launch.
     */
    public static String CHANNEL_ID = "channelId";
    public static String IS_CONTROLLER = "is_controller";
    public static String PPT_INFO = "ppt_info";
    public static String IS_FIRST = "is_first";
    private PPTEventHandler eventHandler = new PPTEventHandler();
    private SharePPTPresenter presenter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on presenter having been built in onCreate; the new orientation is passed
        // straight through.
        presenter.applyOrientation(newConfig.orientation);
    }

    public static void launch(Activity activity, String channelId, PPTInfoBean info, boolean isController, boolean isFirst) {
        Intent intent = new Intent();
        intent.setClass(activity, SharePPTActivity.class);
        intent.putExtra(CHANNEL_ID, channelId);
        // The bean goes in through putExtra, so its type must be Parcelable or Serializable.
        intent.putExtra(PPT_INFO, info);
        intent.putExtra(IS_CONTROLLER, isController);
        intent.putExtra(IS_FIRST, isFirst);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and setContentView, so the window is
        // configured before any content is laid out.
        setFullScreenMode(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(AudioResources.layout.meetting_share_ppt_layout);
        presenter = new SharePPTPresenter(this);
        presenter.initView();
        // Registered only after the presenter exists, so no event reaches a null presenter.
        EventBus.register(eventHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before release keeps events away from a presenter being torn down.
        EventBus.unregister(eventHandler);
        presenter.release();
        super.onDestroy();
    }

    /**
     * Non-static so its callbacks can reach presenter and finish on this Activity.
     */
    public class PPTEventHandler {
        @Subscribe
        public void onPPTCloseEvent(VoiceMeetingCloseEvent event) {
            finish();
        }

        @Subscribe
        public void onPPTPageUpdateEvent(PptShareState event) {
            // Events for other channels are ignored, and presenter.channelId must be non-null
            // here.
            if(!presenter.channelId.equals(event.getChannelId())){
                return;
            }
            // 4: page changed, 5: sharing stopped
            if (event.getStatus() == 4) {
                // Any other status is ignored. For status 4, a refresh is scheduled before the new
                // file id, page index and update time are passed on.
                presenter.scheduleRefresh();
                presenter.onRemotePageChanged(event.getFileId(),event.getCurrentPageIndex(),event.getUpdateTime());
            }else if (event.getStatus() == 5){
                // Fallback label, replaced only when the person lookup returns a detail with a
                // non-empty name.
                String name = CollectionUtils2.getString(AudioResources.string.ext_56);
                PersonDetail detail = MeetingApi.getInstance().getPersonService().getPerson(event.getFromUserId());
                if(detail != null && !TextUtils.isEmpty(detail.name)){
                    name = detail.name;
                }
                DialogUtils.createShownNormalDialog(SharePPTActivity.this, "", CollectionUtils2.getFormattedString(AudioResources.string.ppt_share_stop, name), null, null, CollectionUtils2.getString(AudioResources.string.ppt_ok), new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog's only button closes this screen.
                        finish();
                    }
                }, false, false);
            }
        }
    }
}
