/*
 * Shows a full-width drop-down of selectable tags in a four-column grid, with a dimmed layer added
 * to the activity below the anchor. Showing the window plays the root view's in-animation, and the
 * dark layer is created or reused and faded in only when that animation ends. Tapping the root
 * view runs dismiss, which fades the dark layer and animates the root out before the window really
 * closes. Picking a tag calls the caller's listener instead and closes the window at once through
 * dismissNow, skipping the exit animation.
 */
package com.galvonex.todonoticenew.tag;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.galvonex.todo.res.R;

import java.util.List;

/**
 * 待办标签PopupWindow
 *
 */
public class TagPopupWindow extends PopupWindow {

    private PopupTagSelectListener listener;
    private Activity activity;
    private TagAdapter tagAdapter;
    private View rootView;
    private View darkBgView;

    public TagPopupWindow(Activity context, List<TodoTag> tags, PopupTagSelectListener listener) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // The background is fully transparent (color 0); the visible styling comes from the
        // inflated layout.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.todo_tag_popup_anim);
        this.listener = listener;
        activity = context;
        initViews(context, tags);
    }

    /**
     * Creates the dark layer once, using the first call's topHight as its top margin, and adds it
     * over the activity content. Later calls reuse that layer, so its margin does not follow an
     * anchor that has moved.
     */
    private void showDarkBg(int topHight) {
        if (darkBgView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            darkBgView = inflater.inflate(R.layout.todo_tag_pop_show_dark_bg, null);
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Offsets the layer so it starts below the anchor and leaves the area above it
            // undimmed.
            lp.setMargins(0, topHight, 0, 0);
            activity.addContentView(darkBgView, lp);
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_popup_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // hideDarkBg and dismissNow set it to GONE; it is made visible before the animation
                // starts, as an animation on a GONE view never ends.
                darkBgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        darkBgView.setVisibility(View.VISIBLE);
        darkBgView.startAnimation(animation);
    }

    private void dismissNow() {
        // Calls PopupWindow.dismiss directly, bypassing the overridden dismiss and its exit
        // animations.
        super.dismiss();
        // 背景层在弹出动画结束后才创建
        if (darkBgView != null) {
            darkBgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Starts the dark layer's fade-out alongside the root's exit animation; the window itself
        // closes only when the root animation ends.
        hideDarkBg();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_root_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // super refers to PopupWindow.dismiss here, because calling dismiss() would start
                // this exit animation again.
                TagPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(animation);
    }

    private void hideDarkBg() {
        if (darkBgView != null) {
            Animation animationOut =
                    AnimationUtils.loadAnimation(activity, R.anim.todo_tag_popup_out);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the layer only after the fade-out finishes; showDarkBg makes it
                    // visible again on the next show.
                    darkBgView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            darkBgView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.todo_tag_popup_in));
            darkBgView.startAnimation(animationOut);
        }
    }

    private void initViews(Context context, List<TodoTag> tags) {
        View view = LayoutInflater.from(context).inflate(R.layout.todo_tag_header_view, null);
        setContentView(view);
        rootView = view.findViewById(R.id.root);
        RecyclerView recyclerView = view.findViewById(R.id.todo_tag_recycler);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tagAdapter = new TagAdapter(tags);
        tagAdapter.setListener(new OnTagSelectedListener() {
            @Override
            public void onTagSelected(int position, String tag) {
                // The caller's listener is called without a null check, so the listener passed to
                // the constructor must not be null.
                listener.onTagSelected(position, tag);
                dismissNow();
            }
        });
        // Shows four tags per row, and clears the item animator so redraws after setTags are not
        // animated.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(tagAdapter);
    }

    public void setTags(List<TodoTag> tags) {
        tagAdapter.setTags(tags);
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Screen y of the anchor's bottom edge, used as the dark layer's top margin; an anchor at
        // y=200 with height 96 gives 296.
        final int topHight = location[1] + anchor.getHeight();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_root_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDarkBg(topHight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The root animation is started before the window is shown, and its end triggers
        // showDarkBg, so the dark layer appears only after the grid's in-animation.
        rootView.startAnimation(animation);
        super.showAsDropDown(anchor);
    }

    public interface PopupTagSelectListener {

        void onTagSelected(int position, String tag);
    }
}
