/*
 * Runs a slide-sharing screen for a meeting channel: a full-screen pager of slide images, a strip
 * of thumbnails, and top and bottom control bars that fade or slide away three seconds after they
 * are shown. The constructor reads the channel, slide info and role from the activity's intent,
 * and initView must then run once to bind the views and start the role's sync loop. A presenter's
 * page changes flow through a debounced RxJava emitter to PptRequest.updateCurrentPage, while a
 * viewer polls PptRequest.getPPTInfo every ten seconds and moves its pager to newer remote pages.
 * One Handler carries both the auto-hide task and the poll task, and release removes them and
 * disposes the reporting subscription.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.config.AppConfig;
import com.galvonex.meeting.audio.AudioResources;
import com.galvonex.meeting.audio.request.PptRequest;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SharePPTPresenter {

    private RelativeLayout controlLayout;
    private RelativeLayout bottomBar;
    private RelativeLayout topBar;
    private TextView rotateButton;
    private TextView endButton;
    private RecyclerView thumbnailList;
    private TextView pageIndexText;
    private NoScrollViewPager viewPager;
    private View guideView;
    private ImageView backButton;
    /**
     * Main-thread handler shared by the auto-hide runnable and the viewer poll; release removes
     * both tasks from it and then sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Index of the last page handled by onPageSelected; it starts at 0, so an initial selection of
     * page 0 is not treated as a change.
     */
    private int currentIndex = 0;
    private PPTPicAdapter thumbnailAdapter;
    /**
     * Outer margin in dp for the first and last thumbnails, read by PageSpacingDecoration; 13
     * matches the landscape value and applyOrientation switches it to 16 for portrait.
     */
    private int edgeSpacingDp = 13;
    private PPTInfoBean pptInfo;
    private boolean isLandscape;
    private PhotoPagerAdapter pagerAdapter;
    private SharePPTActivity activity;
    /**
     * Set from the IS_CONTROLLER extra; it decides between reporting pages and polling for them,
     * and whether the thumbnails, end button and guide appear.
     */
    private boolean isPresenter;
    private boolean isFirst;
    /**
     * Channel id from the intent, sent with every page report, end request and poll.
     */
    public String channelId;
    /**
     * Auto-hide task, posted 3000 ms after the controls are shown or touched; the null checks let
     * it do nothing if the bars were never looked up.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (topBar != null && bottomBar != null) {
                setControlsVisible(false);
            }
        }
    };

    /**
     * pptInfo must be non-null here because its pageList is read at once; both adapters are built
     * over that same list.
     */
    public SharePPTPresenter(SharePPTActivity activity) {
        this.activity = activity;
        channelId = this.activity.getIntent().getStringExtra(SharePPTActivity.CHANNEL_ID);
        pptInfo = (PPTInfoBean) this.activity.getIntent().getSerializableExtra(SharePPTActivity.PPT_INFO);
        isPresenter = this.activity.getIntent().getBooleanExtra(SharePPTActivity.IS_CONTROLLER, false);
        isFirst = this.activity.getIntent().getBooleanExtra(SharePPTActivity.IS_FIRST, false);
        pagerAdapter = new PhotoPagerAdapter(this.activity, pptInfo.pageList);
        thumbnailAdapter = new PPTPicAdapter(this.activity, pptInfo.pageList);
    }

    /**
     * Captured inside the Observable.create callback once the subscription runs; it stays null for
     * viewers and after release, which is why onPageSelected checks it before emitting.
     */
    private Emitter<Integer> pageEmitter;
    private Disposable pageSyncDisposable;

    /**
     * Builds the reporting chain once; subscribeOn the main thread means the create callback, and
     * so the capture of pageEmitter, runs on the main thread.
     */
    private void startPageReporting() {
        // 创建页码发射器，选中的页码经它上报给服务器
        pageSyncDisposable = Observable.create(
                        new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) {
                                pageEmitter = emitter;
                            }
                        }
                )
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer page) {
                        // Success needs no action; a failure is toasted with the server message
                        // and not retried, so the next report comes with the next page change.
                        PptRequest.updateCurrentPage(channelId, page, new Response.ResponseCallback<Void>() {
                            @Override
                            protected void onSuccess(Void data) {
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                ToastUtils.showToast(AppConfig.getApplication(), exception.getErrorMessage());
                            }
                        });
                    }
                });
    }


    /**
     * Asks the server to end the share; the activity finishes only after the reply, either on
     * success or from the dialog shown for error code 600, while any other failure leaves the
     * screen open with a toast.
     */
    private void closeSharing() {
        PptRequest.endSharePPT(channelId, new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Code 600 gets a dialog with a single button whose click finishes the activity;
                // the other button slots are passed as null.
                if (600 == exception.getErrorCode()) {
                    DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.getString(AudioResources.VoiceMeetingStrings.ppt_close_tips), null, null,
                            CollectionUtils2.getString(AudioResources.VoiceMeetingStrings.ppt_close),
                            new MyDialogBase.DialogButtonListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finish();
                                }
                            }, false, false);
                } else {
                    ToastUtils.showToast(AppConfig.getApplication(), exception.getErrorMessage());
                }
            }
        });
    }


    /**
     * Shows or hides both bars with 300 ms animations and moves the page label the other way, so
     * the label is on screen only while the bars are hidden. The top bar's visibility and
     * animation stand for both bars.
     */
    private void setControlsVisible(boolean show) {
        // A request for the state already reached is dropped; topBar reads VISIBLE during the
        // whole hide animation, because it turns GONE only in the end listener.
        if (show && topBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!show && topBar.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any request is ignored while the top bar's animation is still running, e.g. a hide
        // tapped during the 300 ms show; the hide paths clear their animation at the end and the
        // show paths leave an ended one, so both let the next call through.
        if (topBar.getAnimation() != null && !topBar.getAnimation().hasEnded()) {
            return;
        }
        if (show) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            // Landscape fades the bars in from transparent; portrait slides the top bar down from
            // half its own height above and the bottom bar up from half its height below.
            if (isLandscape) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                topBar.startAnimation(animation);
                AlphaAnimation animation2 = new AlphaAnimation(0, 1);
                animation2.setDuration(300);
                animation2.setFillAfter(true);
                animation2.setFillEnabled(true);
                bottomBar.startAnimation(animation2);
            } else {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                topBar.startAnimation(animation);
                TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                animation2.setDuration(300);
                animation2.setFillAfter(true);
                animation2.setFillEnabled(true);
                bottomBar.startAnimation(animation2);
            }
            // The page label slides out to the right by half its width and is set GONE when that
            // ends; clearAnimation comes first so the filled end position does not stay on the
            // view.
            TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageIndexText.clearAnimation();
                    pageIndexText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            inAnimation.setDuration(300);
            inAnimation.setFillEnabled(true);
            inAnimation.setFillAfter(true);
            pageIndexText.startAnimation(inAnimation);
        } else {
            // Hiding mirrors showing; each bar is set GONE only in its own end listener, after its
            // animation is cleared.
            if (isLandscape) {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                topBar.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topBar.clearAnimation();
                        topBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                AlphaAnimation animation2 = new AlphaAnimation(1, 0);
                animation2.setDuration(300);
                animation2.setFillAfter(true);
                animation2.setFillEnabled(true);
                bottomBar.startAnimation(animation2);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar.clearAnimation();
                        bottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                TranslateAnimation topOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
                topOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topBar.clearAnimation();
                        topBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                topOutAnimation.setDuration(300);
                topOutAnimation.setFillEnabled(true);
                topOutAnimation.setFillAfter(true);
                topBar.startAnimation(topOutAnimation);
                TranslateAnimation bottomOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
                bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar.clearAnimation();
                        bottomBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bottomOutAnimation.setDuration(300);
                bottomOutAnimation.setFillEnabled(true);
                bottomOutAnimation.setFillAfter(true);
                bottomBar.startAnimation(bottomOutAnimation);
            }
            // The label is made visible before it slides in from half its width to the right,
            // ending in place.
            pageIndexText.setVisibility(View.VISIBLE);
            TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
            inAnimation.setDuration(300);
            inAnimation.setFillAfter(true);
            inAnimation.setFillEnabled(true);
            pageIndexText.startAnimation(inAnimation);
        }
    }


    /**
     * Builds one zoomable PhotoView per slide URL and tracks the primary one so onPageSelected can
     * reset its zoom. The page object handed to the ViewPager is the view itself, which is why
     * isViewFromObject compares by identity and destroyItem removes it directly.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private List<String> pageUrls;
        private Context context;
        /**
         * Set by setPrimaryItem; null until the pager first marks a primary page.
         */
        public PhotoView currentPhoto;

        PhotoPagerAdapter(Context context, List<String> pageUrls) {
            this.context = context;
            this.pageUrls = pageUrls;
        }

        /**
         * A failed load leaves the tag "onLoadingFailed" on the view; a tap then retries the load,
         * with the tag cleared first so more taps during the retry start no further loads, and set
         * again if the retry fails. The equals call is made on the literal, so a null tag simply
         * fails the test.
         */
        public View createPage(ViewGroup container, int position) {
            final String imageUrl = pageUrls.get(position);
            final PhotoView photo = new PhotoView(container.getContext());
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the bars are visible hides them at once; a tap while hidden
                    // shows them and restarts the 3000 ms timer, removing any pending copy first
                    // so only one is queued.
                    if (topBar != null) {
                        if (topBar.getVisibility() == View.VISIBLE) {
                            setControlsVisible(false);
                        } else {
                            setControlsVisible(true);
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 3000);
                        }
                    }
                    if ("onLoadingFailed".equals(photo.getTag())) {
                        photo.setTag(null);
                        ImageLoader.loadImage(AppConfig.getApplication(), imageUrl, photo, AudioResources.Drawables.ppt_download, AudioResources.Drawables.ppt_reload, new ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view) {
                                photo.setTag("onLoadingFailed");
                            }
                        });
                    }
                }
            });
            // First load of the slide with the two drawables handed to ImageLoader; only failure
            // is recorded, as the tag read by the tap handler.
            ImageLoader.loadImage(AppConfig.getApplication(), imageUrl, photo, AudioResources.Drawables.ppt_download, AudioResources.Drawables.ppt_reload, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    photo.setTag("onLoadingFailed");
                }
            });
            // Added at full size and returned, so the view also serves as the page key.
            container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photo;
        }

        @Override
        public int getCount() {
            return pageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The ViewPager calls this for the page it treats as current; the cast holds because
         * instantiateItem only returns PhotoView objects.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            currentPhoto = (PhotoView) object;
        }
    }

    /**
     * Linear layout manager whose smooth scrolls run at a fixed time per dp, used so the thumbnail
     * strip glides to the selected page.
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {
        private float MILLISECONDS_PER_INCH = 1f;

        public SmoothLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH / displayMetrics.density;
                }
                //返回:滑过1px时经历的时间(ms)。
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Must run after the constructor and before anything that touches the views, since
     * setControlsVisible, applyOrientation and the adapters' callbacks use the fields looked up
     * here. It ends by showing the controls and queuing the first auto-hide.
     */
    public void initView() {
        thumbnailList = activity.findViewById(AudioResources.Ids.picture_rv);
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(layoutManager);
        thumbnailList.addItemDecoration(new PageSpacingDecoration());
        thumbnailList.setAdapter(thumbnailAdapter);
        // A thumbnail tap jumps the pager without animation; the pager listener then updates the
        // thumbnails, the label and the report.
        thumbnailAdapter.setListener(new PPTPicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int page) {
                viewPager.setCurrentItem(page, false);
            }
        });

        pageIndexText = activity.findViewById(AudioResources.Ids.picture_index);
        viewPager = activity.findViewById(AudioResources.Ids.picture_vp);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the current index does nothing; a change moves the thumbnail
                // highlight and scroll, sets the label, reports the page when presenting, and
                // resets zoom.
                if (currentIndex != position) {
                    currentIndex = position;
                    thumbnailAdapter.setSelectedPosition(currentIndex);
                    thumbnailList.smoothScrollToPosition(currentIndex);
                    // position + 1 is added before the string is joined, so position 2 of 10 pages
                    // shows "3/10".
                    pageIndexText.setText(position + 1 + "/" + pagerAdapter.getCount());
                    // Viewers never report, and a presenter's selections made before the emitter
                    // is captured are dropped, not queued.
                    if (isPresenter && pageEmitter != null) {
                        pageEmitter.onNext(currentIndex);
                    }
                    // The zoom reset goes to whichever view setPrimaryItem last recorded.
                    if (pagerAdapter != null && pagerAdapter.currentPhoto != null) {
                        pagerAdapter.currentPhoto.setScale(1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        controlLayout = activity.findViewById(AudioResources.Ids.ppt_control);
        topBar = activity.findViewById(AudioResources.Ids.rl_top);
        bottomBar = activity.findViewById(AudioResources.Ids.rl_bottom);
        backButton = activity.findViewById(AudioResources.Ids.ppt_back);
        rotateButton = activity.findViewById(AudioResources.Ids.ppt_rotate);
        endButton = activity.findViewById(AudioResources.Ids.ppt_end);
        guideView = activity.findViewById(AudioResources.Ids.ppt_guide);

        // Back only closes this screen; unlike the end button it sends no request.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Only the dialog's confirm button calls closeSharing, so the share ends only after the
        // user agrees.
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createShownNormalDialog(activity, "", CollectionUtils2.getString(AudioResources.VoiceMeetingStrings.ppt_end_share_file),
                        CollectionUtils2.getString(AudioResources.VoiceMeetingStrings.ppt_cancel),
                        null,
                        CollectionUtils2.getString(AudioResources.VoiceMeetingStrings.ppt_end),
                        new MyDialogBase.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                closeSharing();
                            }
                        }, true, false);
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
            }
        });
        // Toggles between the two requested orientations, with full screen only in landscape; any
        // requested value other than landscape, the starting one included, leads to landscape. The
        // controls are then shown and the hide timer restarted.
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window attributes are edited in place and written back with setAttributes so
                // the fullscreen flag change takes effect.
                WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
                activity.getWindow().setAttributes(attr);
                setControlsVisible(true);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
            }
        });
        // Any thumbnail scroll, the smooth scrolls started from onPageSelected included, pushes
        // the auto-hide back another 3000 ms.
        thumbnailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000);
            }
        });

        // Role settings: setScroll gets isPresenter, the thumbnails and end button show only for
        // the presenter, and the guide overlay only on a presenter's first entry.
        viewPager.setScroll(isPresenter);
        thumbnailList.setVisibility(isPresenter ? View.VISIBLE : View.GONE);
        endButton.setVisibility(isPresenter ? View.VISIBLE : View.GONE);
        guideView.setVisibility(isPresenter && isFirst ? View.VISIBLE : View.GONE);
        // The presenter starts reporting pages; a viewer starts the poll, whose first run comes 10
        // s from now.
        if (isPresenter)
            startPageReporting();
        else
            handler.postDelayed(refreshTask, refreshDelayMillis);
        // Jumps to the server's page without animation; the listener is already attached, so a
        // starting page other than 0 goes through onPageSelected too. The label is set here as
        // well so that page 0, which onPageSelected skips, still shows "1/N".
        viewPager.setCurrentItem(pptInfo.currentPageIndex, false);
        pageIndexText.setText((pptInfo.currentPageIndex + 1) + "/" + pagerAdapter.getCount());
        // Slides wider than tall, square, or of unknown size run the rotate handler once, which
        // from a non-landscape request switches to landscape; taller slides keep the current
        // orientation.
        if (pptInfo.imgInfo != null) {
            if (pptInfo.imgInfo.width >= pptInfo.imgInfo.height) {
                rotateButton.performClick();
            }
        } else {
            rotateButton.performClick();
        }
        setControlsVisible(true);
        handler.postDelayed(runnable, 3000);
    }

    // 被控端（参与者）每10秒拉取一次数据
    private static long refreshDelayMillis = 10000;
    /**
     * Poll step: fetch the remote page, then queue the next run; scheduleRefresh removes any
     * pending copy first, so the loop keeps a single queued task.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            syncPageFromServer();
            scheduleRefresh();
        }
    };

    /**
     * Fetches slide info for the channel and hands its file id, page index and update time to
     * onRemotePageChanged; failures are ignored and the next poll, queued regardless of the reply,
     * tries again.
     */
    public void syncPageFromServer() {
        PptRequest.getPPTInfo(channelId, 0, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handlePptInfo((PPTInfoBean) data);
            }

            @Override
            protected void onFail(NetworkException exception) {

            }

            protected void handlePptInfo(PPTInfoBean pptInfo) {
                onRemotePageChanged(pptInfo.shareFileId, pptInfo.currentPageIndex, pptInfo.updateTime);
            }
        });
    }

    public void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, refreshDelayMillis);
    }

    /**
     * Stops both handler tasks and disposes the Rx chain so no further page reports are sent;
     * clearing pageEmitter makes onPageSelected skip emitting.
     */
    protected void release() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(refreshTask);
            handler = null;
        }

        // 释放RxJava资源
        if (pageSyncDisposable != null) {
            pageSyncDisposable.dispose();
        }
        pageEmitter = null;
    }

    /**
     * Applies a remote page only when it belongs to the file shown here and is strictly newer than
     * the last applied update. With a stored updateTime of 500, a reply of 500 is ignored while
     * 600 moves the pager and becomes the stored time; the time is stored even when the page is
     * unchanged, and the move fires onPageSelected to update thumbnails and label.
     */
    public void onRemotePageChanged(String shareFileId, int currentPageIndex, long updateTime) {
        if (!TextUtils.isEmpty(shareFileId) && currentPageIndex != -1 && updateTime != 0L && pptInfo != null && pptInfo.pageList != null
                && shareFileId.equals(pptInfo.shareFileId) && updateTime > pptInfo.updateTime) {
            if (currentPageIndex != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(currentPageIndex, false);
            }
            pptInfo.updateTime = updateTime;
        }
    }

    public void applyOrientation(int orientation) {
        // Landscape selects the landscape layout; any other value gives portrait, with a wider
        // back-button start padding and 16 dp thumbnail edges instead of 13 dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            backButton.setPadding(DensityUtils.dpToPx( 10), DensityUtils.dpToPx( 10), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10));
            rotateButton.setText("");
            edgeSpacingDp = 13;
        } else {
            isLandscape = false;
            backButton.setPadding(DensityUtils.dpToPx( 16), DensityUtils.dpToPx( 10), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10));
            rotateButton.setText(AudioResources.VoiceMeetingStrings.ppt_screen_rotate);
            edgeSpacingDp = 16;
        }
        // After the layout switch the thumbnail strip is re-highlighted and scrolled back to
        // currentIndex.
        thumbnailAdapter.setSelectedPosition(currentIndex);
        thumbnailList.smoothScrollToPosition(currentIndex);
    }

    /**
     * Spaces thumbnails 3 dp on each inner side, giving 6 dp between neighbours, and edgeSpacingDp
     * on the outer side of the first and last. With a single page, position 0 matches the first
     * branch, so it gets edgeSpacingDp on the left and only 3 dp on the right.
     */
    class PageSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DensityUtils.dpToPx(edgeSpacingDp);
                outRect.right = DensityUtils.dpToPx(3);
            } else if (parent.getChildAdapterPosition(view) == pptInfo.pageList.size() - 1) {
                outRect.left = DensityUtils.dpToPx(3);
                outRect.right = DensityUtils.dpToPx(edgeSpacingDp);
            } else {
                outRect.left = DensityUtils.dpToPx(3);
                outRect.right = DensityUtils.dpToPx(3);
            }
        }
    }
}
