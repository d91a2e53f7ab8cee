package com.galvonex.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.melvenix.android.image.ImageLoader;

/**
 * The person row of a {@link CommonListItem}: a check box, avatar (or icon), name with an external
 * tag and group class, job title or subtitle, work status, an extra text and an accessory arrow.
 */
public class ContactInfoHolder {

    private final LinearLayout root;
    public final ImageView avatarView;
    private final ImageView checkView;
    private final TextView groupClassView;
    private final TextView extraView;
    private final TextView nameView;
    private final TextView extTagView;
    private final TextView subtitleView;
    private final TextView statusView;
    private final TextView accessoryView;

    ContactInfoHolder(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        checkView = new ImageView(context);
        checkView.setVisibility(View.GONE);
        root.addView(checkView);
        avatarView = new ImageView(context);
        avatarView.setVisibility(View.GONE);
        root.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout nameRow = new LinearLayout(context);
        nameView = new TextView(context);
        extTagView = new TextView(context);
        extTagView.setText("EXT");
        extTagView.setVisibility(View.GONE);
        statusView = new TextView(context);
        statusView.setVisibility(View.GONE);
        groupClassView = new TextView(context);
        groupClassView.setVisibility(View.GONE);
        nameRow.addView(nameView);
        nameRow.addView(extTagView);
        nameRow.addView(groupClassView);
        nameRow.addView(statusView);
        texts.addView(nameRow);
        subtitleView = new TextView(context);
        subtitleView.setVisibility(View.GONE);
        texts.addView(subtitleView);
        root.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        extraView = new TextView(context);
        extraView.setVisibility(View.GONE);
        root.addView(extraView);
        accessoryView = new TextView(context);
        accessoryView.setText(">");
        root.addView(accessoryView);
    }

    View getView() {
        return root;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * Shows the photo of the url; the work status is shown beside the name.
     */
    public void setAvatar(String url, String workStatus) {
        avatarView.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(avatarView.getContext(), url, avatarView);
        statusView.setVisibility(TextUtils.isEmpty(workStatus) ? View.GONE : View.VISIBLE);
        statusView.setText(workStatus);
    }

    public void setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
    }

    public void setIconRes(int res) {
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setImageResource(res);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setTitle(String title) {
        nameView.setText(title);
    }

    public void setTitleText(String title) {
        nameView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setSubtitleText(String subtitle) {
        setSubtitle(subtitle);
    }

    public void setJobTitle(String jobTitle) {
        setSubtitle(jobTitle);
    }

    public void setJobTitleVisibility(int visibility) {
        subtitleView.setVisibility(visibility);
    }

    public void setExtTagVisibility(int visibility) {
        extTagView.setVisibility(visibility);
    }

    public void setExtPersonVisibility(int visibility) {
        extTagView.setVisibility(visibility);
    }

    public void setAccessoryVisibility(int visibility) {
        accessoryView.setVisibility(visibility);
    }

    /**
     * Shows the person's work status (from its status JSON) beside the name, at the text size in
     * pixels.
     */
    public void setPersonStatus(PersonDetail person, int sizePx) {
        String status = person == null ? null : new StatusInfo(person.workStatusJson).getStatus();
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        statusView.setText(status);
    }

    /**
     * The person's photo at size pixels into the view.
     */
    public void loadAvatar(ImageView view, PersonDetail person, int size) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.loadImageWithDefault(view.getContext(), ImageLoader.getSizedUrl(person.photoUrl, size), view, 0,
                false, size);
    }

    /**
     * A chat's picture and, for a single chat, the other person's work status.
     */
    public void showHeader(String headerUrl, String workStatus) {
        setAvatar(headerUrl, workStatus);
    }

    /**
     * The chat's group class beside its name; external groups are tagged too.
     */
    public void setGroupClass(String groupClass, boolean extGroup) {
        groupClassView.setText(groupClass);
        groupClassView.setVisibility(TextUtils.isEmpty(groupClass) ? View.GONE : View.VISIBLE);
        extTagView.setVisibility(extGroup ? View.VISIBLE : View.GONE);
    }

    public void setExtraVisibility(int visibility) {
        extraView.setVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        accessoryView.setVisibility(visibility);
    }

    public void setCheckBoxVisibility(int visibility) {
        checkView.setVisibility(visibility);
    }

    /**
     * Mode 0 shows the check box, any other mode hides it.
     */
    public void setCheckMode(int mode) {
        checkView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    public void setCheckIcon(int drawableRes) {
        checkView.setImageResource(drawableRes);
    }
}
