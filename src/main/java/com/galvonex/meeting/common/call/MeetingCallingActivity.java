/*
 * Full-screen incoming meeting call screen. A caller passes an IMeetingCalling through the intent,
 * and onCreate reads it back, builds the view model, fills the views, watches the view model's
 * finish signal and wires the accept and ignore buttons. Resume and pause are forwarded to the
 * view model, which runs the ringing and the timeout. onDestroy detaches the finish observer and
 * clears the pending room that onCreate set in MeetingScheduler.
 */
package com.galvonex.meeting.common.call;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.utils.ViewUtils;
import com.galvonex.utils.WindowHelper;

public class MeetingCallingActivity extends MelveNixFragmentActivity {

    private class FinishObserver implements Observer<Boolean> {

        /**
         * Any emitted value, including null or false, closes the screen; the value itself is never
         * inspected.
         */
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MeetingCallingActivity.this.finish();
        }
    }

    public static Intent createIntent(Context context, IMeetingCalling calling) {
        Intent intent = new Intent(context, MeetingCallingActivity.class);
        // This key must match the one read back in onCreate.
        intent.putExtra("MEETING_CALLING", calling);
        // Android requires NEW_TASK when starting an activity from a non-Activity context, which
        // this factory allows.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void start(Context context, IMeetingCalling calling) {
        context.startActivity(createIntent(context, calling));
    }

    MeetingCallingViewModel viewModel;
    IMeetingCalling calling;

    private Observer<Boolean> finishObserver = new FinishObserver();

    /**
     * Ignore ends the call through the view model. Accept hands this activity to the view model,
     * which marks the call as joining before it delegates to the calling object.
     */
    private void bindActions() {
        ViewUtils.setClickListener(findViewById(R.id.meeting_act_calling_ignore),
                new ViewUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        viewModel.ignore();
                    }
                });
        ViewUtils.setClickListener(findViewById(R.id.meeting_act_calling_acc),
                new ViewUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        viewModel.join(MeetingCallingActivity.this);
                    }
                });
    }

    private void bindViews() {
        ImageView ivBg = findViewById(R.id.meeting_act_calling_iv_bg);
        ImageView ivAvatar = findViewById(R.id.meeting_act_calling_avatar);
        TextView tvName = findViewById(R.id.meeting_act_calling_name);
        TextView tvTitle = findViewById(R.id.meeting_act_calling_title);

        // Asks ImageLoader for the avatar resized to 180, with a default people drawable and a
        // color resource as fallbacks.
        ImageLoader.loadImage(this,
                ImageLoader.resizeUrl(calling.getAvatar(),
                        180),
                ivAvatar, R.drawable.common_img_people, R.color.meeting_a4a8ab);
        tvName.setText(calling.getName());
        // The calling getters return resource ids, so each one is resolved to an actual color
        // before setTextColor.
        tvName.setTextColor(ContextCompat.getColor(this, calling.getNameColor()));
        tvTitle.setText(calling.getTitle());
        tvTitle.setTextColor(ContextCompat.getColor(this, calling.getTitleColor()));
        findViewById(R.id.meeting_act_calling_foreground)
                .setBackgroundResource(calling.getForeBackground());
        ((TextView) findViewById(R.id.meeting_act_calling_acc_text))
                .setTextColor(ContextCompat.getColor(this, calling.getControlTextColor()));
        ((TextView) findViewById(R.id.meeting_act_calling_ignore_text))
                .setTextColor(ContextCompat.getColor(this, calling.getControlTextColor()));

        // The same avatar URL is also loaded as the screen background.
        ImageLoader.loadBackground(this, calling.getAvatar(), ivBg);
    }

    @Override
    public void onBackPressed() {

    }

    private void observeFinish() {
        // observeForever is not tied to the lifecycle, so onDestroy must remove the observer.
        // Otherwise the view model's LiveData keeps a reference to the destroyed activity.
        viewModel.getFinishLiveData().observeForever(finishObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_calling);

        // These flags turn the screen on and show the call over the lock screen, dismiss the
        // keyguard, keep the display awake and hide the status bar.
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        (new WindowHelper(this)).setup();

        calling = (IMeetingCalling) getIntent().getSerializableExtra("MEETING_CALLING");
        // Without a calling object there is nothing to show. viewModel then stays null, which is
        // why onPause, onResume and onDestroy check it before use.
        if (calling == null) {
            finish();
            return;
        }

        // The view model must exist before observeFinish and bindActions, since both dereference
        // it; bindViews reads only calling.
        viewModel = MeetingCallingViewModel.create(this, calling);
        bindViews();
        observeFinish();
        bindActions();

        // Marks this room as pending for as long as the screen lives; onDestroy resets it.
        MeetingScheduler.getInstance().setPendingRoomId(calling.getYzjRoomId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (viewModel != null) {
            viewModel.getFinishLiveData().removeObserver(finishObserver);
        }
        MeetingScheduler.getInstance().resetPendingRoom();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewModel != null) {
            // Paired with onResume, so the ring and the timeout run only while the screen is in
            // the foreground.
            viewModel.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.onResume();
        }
    }
}
