/*
 * Shows a five-page onboarding screen whose swiping is driven by GuideTouchHelper over a touch
 * view. Once that view is measured, the headline, subtitle, buttons and step counter are sized and
 * attached to the helper. Reaching the end, through the next button, the footer action or the
 * headline animation finishing, fades the page out and reveals the final controls. The primary
 * button either just closes the guide or opens phone login, depending on the "Hide_Operator_Btn"
 * extra. The secondary button fades the page back in and rewinds the views to page zero.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.galvonex.update.UpdateManager;
import com.melvenix.android.util.FileTrackUtils;
import com.renhe.yzj.R;
import com.galvonex.AppConfig;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.preload.PreloadHelper;
import com.galvonex.utils.StatusBarHelper;

public class GuideActivity extends MelveNixFragmentActivity {
    private static final String TAG = "GuideActivity";

    GuideHeadlineView headlineView;
    GuideSubtitleView subtitleView;
    GuideButtonView buttonView;
    GuideStepCounter stepCounter;
    GuideFooterView footerView;
    GuideTouchHelper touchHelper;

    RelativeLayout pageLayout;
    private ImageView topImage;

    /**
     * Comes from the "Hide_Operator_Btn" extra. When true, the primary button only closes the
     * guide and the startup-page tracking event is skipped.
     */
    boolean hideOperatorButton;
    /**
     * Set when the headline animation is cancelled and cleared when it starts, so only an
     * animation that finishes uncancelled fades the page out.
     */
    boolean animationCancelled = false;

    public static void launch(Context context, boolean hideOperatorButton, boolean killCurrentProcess) {
        // Opens FunctionWizardActivity instead when AppConfig.isMixed() is true. From a
        // non-activity context, NEW_TASK is required to start an activity. In that case
        // killCurrentProcess has no effect; otherwise it only finishes the calling activity.
        Intent intent = new Intent(context,
                AppConfig.isMixed() ? FunctionWizardActivity.class : GuideActivity.class);
        intent.putExtra("Hide_Operator_Btn", hideOperatorButton);
        if (context instanceof Activity) {
            context.startActivity(intent);
            if (killCurrentProcess) {
                ((Activity) context).finish();
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);

        // The status bar is styled here and again each time the window regains focus.
        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setMode(1);
        statusBarHelper.setStyle(1);
        statusBarHelper.apply(this);

        hideOperatorButton = getIntent().getBooleanExtra("Hide_Operator_Btn", false);
        if (!hideOperatorButton) {
            FileTrackUtils.traceEventOnce("app_startuppage_show");
        }

        {
            pageLayout = (RelativeLayout) findViewById(R.id.act_guide_page);
            topImage = (ImageView) findViewById(R.id.act_guide_iv_top);

            headlineView = new GuideHeadlineView(this);
            subtitleView = new GuideSubtitleView(this);
            buttonView = new GuideButtonView(this);
            stepCounter = new GuideStepCounter(this);
            footerView = new GuideFooterView(this);
            // the pages are wired up only once the touch area has been measured
            touchHelper = new GuideTouchHelper(findViewById(R.id.act_main_touch), new GuideTouchHelper.SizeListener() {
                @Override
                public void onSizeChanged(int w, int h) {
                    headlineView.setWidth(w);
                    subtitleView.setWidth(w);
                    buttonView.setHeight(h);

                    bindTouchActions();
                }
            });

            footerView.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fadeOutPage();
                }
            });

            findViewById(R.id.act_guide_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // moveToNextPage returns false only on the last page. There the counter is
                    // pinned to position 4, the last of five, and the page fades out.
                    if (!touchHelper.moveToNextPage()) {
                        stepCounter.setPosition(4);
                        fadeOutPage();
                    }
                }
            });
        }
        PreloadHelper.preload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending listener messages in the helper's handler, so none are delivered after
        // the activity is destroyed.
        touchHelper.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only when focus is gained is the headline refreshed and the status bar styling
        // reapplied.
        if (hasFocus) {
            headlineView.refresh();

            StatusBarHelper statusBarHelper = new StatusBarHelper();
            statusBarHelper.setMode(1);
            statusBarHelper.setStyle(1);
            statusBarHelper.apply(this);
        }
    }

    /**
     * Runs from the size callback, so everything is attached only after the page width is known.
     * The page count is set to 5 before touch is attached, so the bounds are right from the first
     * touch.
     */
    private void bindTouchActions() {
        stepCounter.setPosition(0);
        stepCounter.attachTo(touchHelper);
        subtitleView.attachTo(touchHelper);
        headlineView.attachTo(touchHelper);
        headlineView.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!animationCancelled) {
                    fadeOutPage();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationCancelled = false;
            }
        });
        buttonView.attachTo(touchHelper);
        buttonView.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When true, the guide just closes with a fade. Otherwise tracking events fire, an
                // update check starts, and LoginActivity opens showing the phone login fragment,
                // without the guide being finished.
                if (hideOperatorButton) {
                    GuideActivity.this.finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    FileTrackUtils.traceEvent("app_stare_click", "登录");
                    FileTrackUtils.traceEventOnce("reg_login_intro");
                    UpdateManager.getInstance().checkUpdate(GuideActivity.this, true, 0);
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        buttonView.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes fadeOutPage: position 0 and re-enabled touch let the user swipe through
                // again from the first page.
                buttonView.close();
                fadeInPage();

                touchHelper.setSelectedPosition(0);
                touchHelper.setEnabled(true);
                subtitleView.resetState();
                headlineView.resetState();
                stepCounter.resetState();
                footerView.resetState();
            }
        });
        touchHelper.setPageSize(5).addScrollListener(new GuideTouchHelper.ScrollListener() {

            @Override
            public void onScroll(int pos, float offset) {
                // A scroll onto pages 0 to 3 hides the end views that fadeOutPage showed; scrolls
                // reported for page 4 leave them as they are.
                if (pos < 4) {
                    headlineView.setVisible(false);
                    subtitleView.setVisible(false);
                    buttonView.setVisible(false);
                    footerView.setVisible(false);
                }
            }
        }).attachTouch();
    }

    private void fadeInPage() {
        // Fades the page layout in over 250 ms and the top image over 233 ms, both started
        // together.
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(pageLayout, "alpha", new float[]{0.0F, 1.0F})
                .setDuration(250L);
        ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(topImage, "alpha", new float[]{0.0F, 1.0F})
                .setDuration(233L);
        localObjectAnimator.start();
        localObjectAnimator2.start();
    }

    private void fadeOutPage() {
        // Touch is disabled as the fade starts, so no swipe can run during it. At the end the
        // final views show and the last page is selected, and touch stays disabled until the
        // secondary button turns it back on.
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(pageLayout, "alpha", new float[]{1.0F, 0.0F})
                .setDuration(250L);
        localObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                headlineView.setVisible(true);
                subtitleView.setVisible(true);
                buttonView.setVisible(true);
                footerView.setVisible(true);

                touchHelper.setEnabled(false);
                touchHelper.selectLastPage();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                touchHelper.setEnabled(false);
            }
        });
        ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(topImage, "alpha", new float[]{1.0F, 0.0F})
                .setDuration(233L);
        localObjectAnimator.start();
        localObjectAnimator2.start();

        // buttonView.start() runs right away, alongside the fade rather than after it.
        buttonView.start();
    }
}
