package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.melvenix.android.dailog.MenuPopupWindow;
import com.renhe.yzj.R;

/**
 * The bar at the top of a screen: a left button (text or icon) with an optional close button and
 * avatar, the title in the middle (with arrow, fetching indicator, work status and announcement
 * icon), and on the right up to two buttons, a pop-up menu button, a badge and the invite buttons.
 * Its views are made in code.
 */
public class TitleBar extends LinearLayout {

    private final TextView leftBtn;
    private final TextView btnClose;
    private final ImageView leftAvatar;
    private final LinearLayout centerLayout;
    private final TextView titleView;
    private final ImageView arrowView;
    private final ProgressBar fetchingView;
    private final TextView workStatusView;
    private final ImageView announcementView;
    private final TextView rightBtn;
    private final ImageView rightBtnIconTwo;
    private final ImageView rightIconBtn;
    private final TextView popUpBtn;
    private final View badgeView;
    private final LinearLayout inviteLayout;
    private final TextView inviteColleagueBtn;
    private final TextView inviteExtfriendBtn;
    private final View divideLine;
    private boolean arrowEnabled = true;
    private MenuPopupWindow popUpWindow;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setMinimumHeight(dp(48));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        leftBtn = button(context);
        // Back: the screens set only its click, so it shows the back picture until a screen gives it another.
        leftBtn.setCompoundDrawables(drawable(R.drawable.selector_nav_btn_back_dark), null, null, null);
        bar.addView(leftBtn);
        btnClose = button(context);
        btnClose.setVisibility(GONE);
        bar.addView(btnClose);
        leftAvatar = new ImageView(context);
        leftAvatar.setVisibility(GONE);
        bar.addView(leftAvatar, new LayoutParams(dp(32), dp(32)));

        centerLayout = new LinearLayout(context);
        centerLayout.setId(R.id.center_text_layout);
        centerLayout.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        centerLayout.addView(titleView);
        arrowView = new ImageView(context);
        arrowView.setVisibility(GONE);
        centerLayout.addView(arrowView);
        fetchingView = new ProgressBar(context);
        fetchingView.setVisibility(GONE);
        centerLayout.addView(fetchingView, new LayoutParams(dp(16), dp(16)));
        workStatusView = new TextView(context);
        workStatusView.setVisibility(GONE);
        centerLayout.addView(workStatusView);
        announcementView = new ImageView(context);
        announcementView.setVisibility(GONE);
        centerLayout.addView(announcementView);
        bar.addView(centerLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        inviteLayout = new LinearLayout(context);
        inviteLayout.setVisibility(GONE);
        inviteColleagueBtn = button(context);
        inviteExtfriendBtn = button(context);
        inviteLayout.addView(inviteColleagueBtn);
        inviteLayout.addView(inviteExtfriendBtn);
        bar.addView(inviteLayout);

        rightIconBtn = new ImageView(context);
        rightIconBtn.setVisibility(GONE);
        bar.addView(rightIconBtn);
        rightBtnIconTwo = new ImageView(context);
        rightBtnIconTwo.setVisibility(GONE);
        bar.addView(rightBtnIconTwo);
        rightBtn = button(context);
        rightBtn.setVisibility(GONE);
        bar.addView(rightBtn);
        badgeView = new View(context);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setVisibility(GONE);
        bar.addView(badgeView, new LayoutParams(dp(8), dp(8)));
        popUpBtn = button(context);
        popUpBtn.setVisibility(GONE);
        bar.addView(popUpBtn);

        divideLine = new View(context);
        divideLine.setBackgroundColor(0xffe5e5e5);
        addView(divideLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private TextView button(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.BLACK);
        return view;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private Drawable drawable(int res) {
        Drawable d = ContextCompat.getDrawable(getContext(), res);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }

    // --- title

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public void setTopTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView getTopTitleView() {
        return titleView;
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    public void setTopTextColor(int colorRes) {
        titleView.setTextColor(color(colorRes));
    }

    public void setTitleTextWidth(int widthPx) {
        titleView.setMaxWidth(widthPx);
    }

    public void setTitleClickListener(OnClickListener listener) {
        centerLayout.setOnClickListener(listener);
    }

    /**
     * A drawable left of the title; -1 removes it.
     */
    public void setTitleLeftDrawable(int res) {
        Drawable[] ds = titleView.getCompoundDrawables();
        titleView.setCompoundDrawables(res == -1 ? null : drawable(res), ds[1], ds[2], ds[3]);
    }

    public void setGroupNameRightDrawable(int res) {
        Drawable[] ds = titleView.getCompoundDrawables();
        titleView.setCompoundDrawables(ds[0], ds[1], res == -1 ? null : drawable(res), ds[3]);
    }

    /**
     * The title of a chat: the group's name, or the person's name for a single chat; a tap on the
     * title opens the profile.
     */
    public void setChatTopTitle(Group group, PersonDetail personDetail, OnClickListener profileListener) {
        if (group != null && !TextUtils.isEmpty(group.groupName)) {
            titleView.setText(group.groupName);
        } else if (personDetail != null) {
            titleView.setText(personDetail.name);
        }
        centerLayout.setOnClickListener(profileListener);
    }

    public void setChatTopTitle(PersonDetail personDetail, OnClickListener profileListener) {
        setChatTopTitle(null, personDetail, profileListener);
    }

    /**
     * Shows the work status of the other person of a single chat; nothing for group chats.
     */
    public void setWorkStatus(Group group, PersonDetail personDetail, StatusInfo statusInfo, Integer emojiId) {
        boolean show = (group == null || group.groupType == 1) && personDetail != null && statusInfo != null
                && !TextUtils.isEmpty(statusInfo.getStatus());
        workStatusView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            workStatusView.setText(statusInfo.getEmoji() + statusInfo.getStatus());
        }
    }

    /**
     * Marks the chat partner as not having activated the app yet.
     */
    public void showNotActiveTip() {
        workStatusView.setVisibility(VISIBLE);
        workStatusView.setText("!");
    }

    public void setFetchingMode(int visibility, boolean animate) {
        fetchingView.setVisibility(visibility);
        fetchingView.setIndeterminate(animate);
    }

    public void setArrow(int res, int sizePx) {
        arrowView.setImageResource(res);
        arrowView.setLayoutParams(new LayoutParams(sizePx, sizePx));
        arrowView.setVisibility(VISIBLE);
    }

    public void setShowArrow(boolean show) {
        arrowView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setArrowEnabled(boolean enabled) {
        arrowEnabled = enabled;
        arrowView.setEnabled(enabled);
        centerLayout.setClickable(enabled);
    }

    public void showArrowUp() {
        if (arrowEnabled) {
            arrowView.setRotation(180);
        }
    }

    public void showArrowDown() {
        arrowView.setRotation(0);
    }

    public void setArrowExpanded() {
        showArrowUp();
    }

    public void setArrowCollapsed() {
        showArrowDown();
    }

    public void setAnnouncementBackgroup(int res) {
        announcementView.setBackgroundResource(res);
    }

    public void setAnnouncementListener(OnClickListener listener) {
        announcementView.setOnClickListener(listener);
    }

    public void setAnnouncementVisibility(int visibility) {
        announcementView.setVisibility(visibility);
    }

    // --- left

    public TextView getTopLeftBtn() {
        return leftBtn;
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setLeftBtnText(String text) {
        leftBtn.setText(text);
    }

    public void setLeftBtnIcon(int res) {
        leftBtn.setCompoundDrawables(drawable(res), null, null, null);
    }

    public void setLeftBtnTextColor(int colorRes) {
        leftBtn.setTextColor(color(colorRes));
    }

    public ImageView getLeftAvatar() {
        return leftAvatar;
    }

    public TextView getBtn_close() {
        return btnClose;
    }

    public void setBtnClose(int visibility) {
        btnClose.setVisibility(visibility);
    }

    // --- right

    public TextView getTopRightBtn() {
        return rightBtn;
    }

    public void setTopRightClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setRightBtnStatus(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnText(int resId) {
        setRightBtnText(getContext().getString(resId));
    }

    public void setRightBtnTextColor(int colorRes) {
        rightBtn.setTextColor(color(colorRes));
    }

    public void setRightBtnIcon(int res) {
        rightBtn.setCompoundDrawables(drawable(res), null, null, null);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnEnable(boolean enabled) {
        rightBtn.setEnabled(enabled);
    }

    /**
     * Marks the right button as new (with the badge).
     */
    public void setRightBtnNew(boolean isNew) {
        badgeView.setVisibility(isNew ? VISIBLE : GONE);
    }

    public void setTopRightBadge() {
        badgeView.setVisibility(VISIBLE);
    }

    public void hideTopRightBadge() {
        badgeView.setVisibility(GONE);
    }

    public ImageView getRightBtnIconTwo() {
        return rightBtnIconTwo;
    }

    public void setRightBtnIconTwo(int res) {
        rightBtnIconTwo.setImageResource(res);
        rightBtnIconTwo.setVisibility(VISIBLE);
    }

    public void setTopRightTwoClickListener(OnClickListener listener) {
        rightBtnIconTwo.setOnClickListener(listener);
    }

    /**
     * An extra icon button on the right (for example customer service), with an optional
     * content description.
     */
    public void setRightIconButton(int res, String description, OnClickListener listener) {
        rightIconBtn.setImageResource(res);
        rightIconBtn.setContentDescription(description);
        rightIconBtn.setOnClickListener(listener);
        rightIconBtn.setVisibility(VISIBLE);
    }

    public void addRightIconBtn(int res, String description, OnClickListener listener) {
        setRightIconButton(res, description, listener);
    }

    /**
     * The menu that the pop-up button opens (made on first use).
     */
    public MenuPopupWindow getPopUpWindow() {
        if (popUpWindow == null && getContext() instanceof Activity) {
            popUpWindow = new MenuPopupWindow((Activity) getContext());
        }
        return popUpWindow;
    }

    public TextView getPopUpBtn() {
        return popUpBtn;
    }

    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
    }

    public void setPopUpBtnIcon(int res) {
        popUpBtn.setCompoundDrawables(drawable(res), null, null, null);
    }

    public void setPopUpBtnText(String text) {
        popUpBtn.setText(text);
    }

    public void setTopPopClickListener(OnClickListener listener) {
        popUpBtn.setOnClickListener(listener);
    }

    public TextView getInviteColleagueBtn() {
        return inviteColleagueBtn;
    }

    public TextView getInviteExtfriendBtn() {
        return inviteExtfriendBtn;
    }

    public void setCommmonInviteTitleVisible(int visibility) {
        inviteLayout.setVisibility(visibility);
    }

    // --- background and style

    public void setTitleDivideLineVisibility(int visibility) {
        divideLine.setVisibility(visibility);
    }

    public void setTitlebarBackground(int color) {
        setBackgroundColor(color);
    }

    public void setTitleBackgroundResource(int res) {
        setBackgroundResource(res);
    }

    public void setActionBarBackgroundDrawableId(int res) {
        setBackgroundResource(res);
    }

    /**
     * dark: a dark background with light text and buttons.
     */
    public void setTitleBackgroundColorAndStyle(int color, boolean dark, boolean showDivideLine, boolean followStatusBar) {
        setBackgroundColor(color);
        int textColor = dark ? Color.WHITE : Color.BLACK;
        titleView.setTextColor(textColor);
        leftBtn.setTextColor(textColor);
        rightBtn.setTextColor(textColor);
        popUpBtn.setTextColor(textColor);
        divideLine.setVisibility(showDivideLine ? VISIBLE : GONE);
        if (followStatusBar && getContext() instanceof Activity) {
            setSystemStatusBg((Activity) getContext());
        }
    }

    public void setTitleBgColorAndStyle(int colorRes, boolean dark, boolean showDivideLine, boolean followStatusBar) {
        setTitleBackgroundColorAndStyle(color(colorRes), dark, showDivideLine, followStatusBar);
    }

    /** As above, leaving the status bar to the caller (setSystemStatusBg). */
    public void setTitleBgColorAndStyle(int colorRes, boolean dark, boolean showDivideLine) {
        setTitleBgColorAndStyle(colorRes, dark, showDivideLine, false);
    }

    public void setBtnStyleDark(boolean dark) {
        int textColor = dark ? Color.BLACK : Color.WHITE;
        leftBtn.setTextColor(textColor);
        rightBtn.setTextColor(textColor);
    }

    public void setBtnStyleLight(boolean light) {
        setBtnStyleDark(!light);
    }

    /**
     * Gives the status bar the title bar's background colour.
     */
    public void setSystemStatusBg(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getBackground() instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) getBackground()).getColor());
        }
    }
}
