/*
 * File-share view for the sharer: pages can be swiped, a horizontal thumbnail strip mirrors the
 * pager, and an arrow slides the strip's panel in and out. Pager, thumbnails and page label stay
 * in step through the index field. A page change updates index, reports it to the share helper and
 * calls updateIndex, while a user tap on a thumbnail moves the pager, which then takes the same
 * path. Size change events from the meeting data can also set the page. initPages must run after
 * the constructor, since it uses the views found there.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.ScrollSpeedLinearLayoutManger;

class ShareFilePreviewLayout extends ShareFileLayout {
    private static final String TAG = "d";
    private LinearLayout previewPanel;
    private ViewGroup arrowLayout;
    private ImageView arrowIcon;
    private TextView indexText;
    private RecyclerView thumbList;
    /**
     * Whether the panel should be open. It starts open, is flipped by the arrow, and is applied
     * again when the host's visibility callback reports false.
     */
    private boolean previewExpanded = true;
    private ShareFileThumbAdapter thumbAdapter;

    ShareFilePreviewLayout(MeetingViewModel viewModel,
                           LifecycleOwner lifecycleOwner, View rootView,
                           boolean fullScreen, ShareFileModel model, int index) {
        super(viewModel, lifecycleOwner, rootView, fullScreen, model, index);
        // The pager was built by the base constructor; the preview controls live in a stub that is
        // inflated only for this layout.
        ViewStub stub = (ViewStub) this.findViewById(AppResources.IdResources.meeting_fra_share_file_vs_preview);
        stub.inflate();
        previewPanel = (LinearLayout) this.findViewById(AppResources.IdResources.meeting_file_preview);
        arrowLayout = (ViewGroup) this.findViewById(AppResources.IdResources.meeting_file_preview_ly_arrow);
        arrowIcon = (ImageView) this.findViewById(AppResources.IdResources.meeting_file_preview_arrow);
        thumbList = (RecyclerView) this.findViewById(AppResources.IdResources.meeting_file_preview_rv);
        indexText = (TextView) this.findViewById(AppResources.IdResources.meeting_file_preview_index);
    }

    /**
     * Brings the thumbnail strip and label to the current index. selectPosition passes user as
     * false, so the adapter's listener does not move the pager again. When the thumbnail was the
     * one tapped, the adapter has already selected it and skips the listener entirely.
     */
    private void updateIndex() {
        //滚动到对应的缩略图
        thumbList.smoothScrollToPosition(index);
        //调整选中的
        thumbAdapter.selectPosition(index);
        //pageIndicator变化
        indexText.setText(CollectionUtils2.getString(AppResources.StringResources.meeting_share_format_page_index,
                index + 1, fileModel.getUrlList().size()));
    }

    /**
     * 切换文件预览
     */
    private void togglePreview() {
        animatePreview(!previewExpanded);
    }

    /**
     * 动画展示预览
     */
    private void animatePreview(boolean show) {
        ViewPropertyAnimator animate;
        AnimatorListenerAdapter animatorListener;
        // Both branches make the panel visible when the animation starts and end fully opaque;
        // only the vertical offset and the arrow rotation differ.
        if (show) {
            arrowIcon.animate().rotation(0F)
                    .start();
            animate = previewPanel.animate()
                    .translationY(0F)
                    .alpha(1F);
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    previewPanel.setVisibility(View.VISIBLE);
                }
            };
        } else {
            // An arrow turned 180 degrees marks the collapsed state, and the panel is pushed down
            // by the meeting_share_file_preview dimension.
            arrowIcon.animate().rotation(180F)
                    .start();
            animate = previewPanel.animate()
                    .translationY(getContext().getResources().getDimension(AppResources.DimenResources.meeting_share_file_preview))
                    .alpha(1F);
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    previewPanel.setVisibility(View.VISIBLE);
                }
            };
        }

        // A new listener is set each time because ViewPropertyAnimator keeps its listener for
        // later animations. This replaces the one from onVisibilityChanged that would otherwise
        // set the panel to GONE at the end.
        animate
                .setListener(animatorListener)
                .start();
        // The state is recorded as soon as the animation starts rather than when it ends, so a
        // quick second tap toggles from the new target state.
        previewExpanded = show;
    }

    @Override
    void initPages() {
        setStopVisible(true);
        viewPager.setScroll(true);
        //装载文件
        thumbAdapter = new ShareFileThumbAdapter(getContext(), fileModel.getUrlList(), index);
        ScrollSpeedLinearLayoutManger thumbManager = new ScrollSpeedLinearLayoutManger(getContext());
        thumbManager.setOrientation(RecyclerView.HORIZONTAL);
        thumbList.setLayoutManager(thumbManager);
        thumbList.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .sizeResId(AppResources.DimenResources.meeting_dp_6)
                .colorResId(android.R.color.transparent)
                .build());
        // Side padding on the strip differs between portrait and landscape.
        int padding = (int) (getContext().getResources().getDimension(portrait ? AppResources.DimenResources.meeting_dp_11 : AppResources.DimenResources.meeting_dp_59));
        thumbList.setPadding(padding, 0, padding, 0);
        thumbList.setAdapter(thumbAdapter);
        // Jumps without animation, so the strip opens already showing the current thumbnail.
        thumbList.scrollToPosition(index);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Returning early when the position equals index skips pages that were set on
                // purpose, such as the initial setCurrentItem below or the size change handler,
                // which assigns index before moving the pager.
                if (index == position) {
                    return;
                }
                //切换页面
                index = position;
                // Only page changes that differ from index reach the share helper.
                viewModel.getShareHelper().onPageChanged(index);
                updateIndex();
            }
        });

        thumbAdapter.setOnSelectListener(new ShareFileThumbAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(
                    int oldPosition,
                    int newPosition,
                    boolean user) {
                if (user) {
                    // Only taps move the pager, with animation, because selections from
                    // updateIndex arrive with user false. The pager then fires onPageSelected,
                    // which updates index, notifies the share helper and reselects the same
                    // thumbnail without another callback.
                    viewPager.setCurrentItem(newPosition, true);
                }
            }
        });
        ViewUtils.setClickListener(arrowLayout, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                togglePreview();
            }
        });
        //初始化
        viewPager.setCurrentItem(index, false);
        // The setCurrentItem just above targets the page already in index, so the page listener
        // returns early and the label has to be set here directly.
        indexText.setText(CollectionUtils2.getString(AppResources.StringResources.meeting_share_format_page_index,
                index + 1, fileModel.getUrlList().size()));
        viewModel.getMeetingData().getSizeChangeEvent().observe(lifecycleOwner, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> integerIntegerPair) {
                handleSizeChange(integerIntegerPair);
            }

            private void handleSizeChange(Pair<Integer, Integer> pairSize) {
                // The first value of the pair is taken as the page index. Assigning it before
                // setCurrentItem makes the page listener return early, so this path does not call
                // onPageChanged and refreshes the strip and label itself.
                index = pairSize.first;
                viewPager.setCurrentItem(index);
                updateIndex();
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // When the callback reports true, the panel slides down by its own height, fades out and
        // is set to GONE at the end. When it reports false, the panel returns to the recorded
        // expanded or collapsed state.
        if (visible) {
            //隐藏底部预览框
            previewPanel.animate()
                    .translationY(previewPanel.getHeight())
                    .alpha(0F)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            previewPanel.setVisibility(View.GONE);
                        }
                    })
                    .start();
        } else {
            animatePreview(previewExpanded);
        }
    }
}
