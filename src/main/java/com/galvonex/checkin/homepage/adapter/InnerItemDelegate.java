/*
 * Binds one check-in record row of a list from a DASignFinalData record and sends taps back to a
 * RecordItemListener. The package-private bind methods each fill one group of views: time and
 * expand button, text lines, title styling, update button, photos, red dot, and share/delete
 * buttons. Tapping the content toggles a slide-out bar holding share and, for composite records,
 * delete. The open state is stored on the record's turnLeft flag, and instance fields remember the
 * single open row so that opening another row closes it. Share and delete first animate the row
 * closed and only act once that animation ends.
 */
package com.galvonex.checkin.homepage.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.checkin.homepage.control.AttendListCtrl;
import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内部签到记录类型实体代理
 */
public abstract class InnerItemDelegate<T extends DASignFinalData> implements ItemDelegate<T> {

    /**
     * Activity used to load images, show the delete dialog, share records and open the photo
     * preview.
     */
    protected Activity mAct;
    /**
     * May be null; every callback checks it before calling, so a missing listener makes taps do
     * nothing.
     */
    private RecordItemListener listener;

    InnerItemDelegate(Activity mAct, RecordItemListener listener) {
        this.mAct = mAct;
        this.listener = listener;
    }


    /**
     * Hides only the status frame; every other view is set by the individual bind methods.
     */
    void resetViews(ItemViewHolder holder) {
        holder.setVisible(R.id.fl_status, false);
    }


    /**
     * The expand button uses INVISIBLE rather than GONE, so it keeps its layout space when hidden.
     * A click handler is attached only when the record can expand, and it reports the tapped view,
     * the record and the adapter position.
     */
    void bindTime(ItemViewHolder holder, final int position, final T signFinalData) {
        boolean isExpand = signFinalData.isCanExpand();
        View expand = holder.getView(R.id.fl_expand);
        expand.setVisibility(isExpand ? View.VISIBLE : View.INVISIBLE);
        if (isExpand) {
            holder.setOnClickListener(R.id.fl_expand, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPointExpand(v, signFinalData, position);
                    }
                }
            });
        }
    }


    /**
     * The content row and slider bar are shown when either the time or the feature text is
     * non-empty, and hidden only when both are empty. The blur background follows the highlight
     * flag, and the point title is always set through CheckinFormatter.
     */
    void bindFeature(ItemViewHolder holder, T signFinalData, String featureText) {
        String time = signFinalData.getTime();
        String pointTitle = signFinalData.getName();
        holder.setBackgroundRes(R.id.blur, signFinalData.isHighLight() ?
                R.drawable.bg_record_blue_blur : R.drawable.bg_record_white_blur);

        if (!TextUtils.isEmpty(time) || !TextUtils.isEmpty(featureText)) {
            holder.setVisible(R.id.rl_sign_content, true);
            //只有内把签到内容加入侧滑
            holder.setVisible(R.id.ll_slider_bar, true);
            bindSlideButtons(holder, signFinalData);
            holder.setText(R.id.tv_line_1, time);
            holder.setText(R.id.tv_line_2, featureText);
        } else if (TextUtils.isEmpty(time) && TextUtils.isEmpty(featureText)) {
            holder.setVisible(R.id.rl_sign_content, false);
            //只有内把签到内容加入侧滑
            holder.setVisible(R.id.ll_slider_bar, false);
        }
        String today = CheckinFormatter.formatPointTitle(pointTitle);
        holder.setText(R.id.tv_point_title, today);
    }

    /**
     * Resets the content's translation to 0 so a recycled row starts closed. It parks the slider
     * bar at an AttendListCtrl offset: the share-plus-delete offset when the record is composite
     * and composite mode is enabled, otherwise the share-only offset. slideOpen later animates the
     * bar from this offset to 0.
     */
    private void bindSlideButtons(ItemViewHolder holder, T signFinalData) {
        holder.setVisible(R.id.tv_share, true);
        holder.getView(R.id.rl_sign_content).setTranslationX(0);
        if (signFinalData.isComposite()
                && CheckinFormatter.isCompositeEnabled()) {
            holder.setVisible(R.id.tv_delete, true);
            holder.setBackgroundRes(R.id.tv_share, R.color.check_in_share_gray_bg);
            holder.getView(R.id.ll_slider_bar).setTranslationX(AttendListCtrl.sliderOffsetWithDelete);
        } else {
            holder.setBackgroundRes(R.id.tv_share, R.drawable.bg_sign_record_share_btn);
            holder.setVisible(R.id.tv_delete, false);
            holder.getView(R.id.ll_slider_bar).setTranslationX(AttendListCtrl.sliderOffsetShareOnly);
        }
    }


    /**
     * The update button is shown only when the record supports updates, and is GONE otherwise.
     * CompositeRecordBuilder sets this flag on its last displayed record only, so in that mode
     * only the final row shows the button.
     */
    void bindStatus(ItemViewHolder holder, final int position, final T signFinalData) {
        boolean isSupportUpdate = signFinalData.isSupportUpdate();
        View recordView = holder.getView(R.id.tv_update_record);
        recordView.setVisibility(isSupportUpdate ? View.VISIBLE : View.GONE);
        if (isSupportUpdate) {
            holder.setOnClickListener(R.id.tv_update_record, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelect(position, signFinalData);
                    }
                }
            });
        }
    }


    /**
     * Both buttons look up the views at click time and return if either is missing. They act
     * inside slideClose's end callback, so the action starts after the row has slid back.
     * slideClose returns without calling back when the content is not shifted left, so a tap has
     * no effect unless the row is open.
     */
    void bindExtraInfo(final ItemViewHolder holder, final int position, final T signFinalData) {
        holder.setOnClickListener(R.id.tv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View sliderBar = holder.getView(R.id.ll_slider_bar);
                final View content = holder.getView(R.id.rl_sign_content);
                if (sliderBar == null || content == null) {
                    return;
                }
                slideClose(content, sliderBar, new Runnable() {
                    @Override
                    public void run() {
                        String url = CheckinFormatter.buildShareText(signFinalData.getRecordId());
                        CheckinFormatter.shareRecord(mAct, signFinalData, url);
                    }
                });
            }
        });
        holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View sliderBar = holder.getView(R.id.ll_slider_bar);
                final View content = holder.getView(R.id.rl_sign_content);
                if (sliderBar == null || content == null) {
                    return;
                }
                slideClose(content, sliderBar, new Runnable() {
                    @Override
                    public void run() {
                        // Confirmation dialog. Only the delete button reports onItemDelete to the
                        // listener; the cancel button is given no listener here.
                        DialogUtils.createShownNormalDialog(
                                mAct,
                                CollectionUtils2.getString(R.string.kind_tip),
                                CollectionUtils2.getString(R.string.tip_del_composite_record),
                                CollectionUtils2.getString(R.string.cancel),
                                null,
                                CollectionUtils2.getString(R.string.delete),
                                new MyDialogBase.DialogButtonListener() {

                                    @Override
                                    public void onButtonClick(View button) {
                                        if (listener != null) {
                                            listener.onItemDelete(position, signFinalData);
                                        }

                                    }
                                }, true, true);
                    }
                });
            }
        });
    }

    /**
     * Highlighted rows use fc6 text with focus and white-border backgrounds. Other rows choose the
     * title background in this order: point-title records get blue, records with both time and
     * feature get a gray border with fc17 text, and all others get solid gray.
     */
    void bindPointTitle(ItemViewHolder holder, int position, T signFinalData) {
        int colorRes2;
        if (signFinalData.isHighLight()) {
            // 选中样式下，文字颜色是 fc6
            holder.setTextColor(R.id.tv_line_1, CollectionUtils2.getColor(R.color.fc6));
            holder.setTextColor(R.id.tv_line_2, CollectionUtils2.getColor(R.color.fc6));
            holder.setBackgroundRes(R.id.rl_sign_root, R.drawable.checkin_item_focus_bg);
            holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_white_border);
            colorRes2 = R.color.fc6;
        } else {
            holder.setTextColor(R.id.tv_line_1, CollectionUtils2.getColor(R.color.fc2));
            holder.setTextColor(R.id.tv_line_2, CollectionUtils2.getColor(R.color.fc3));
            holder.setBackgroundRes(R.id.rl_sign_root, R.drawable.checkin_item_normal_bg);

            if (signFinalData.isPointTitle()) {
                // Composite rows alternate in pairs: position / 2 % 2 gives positions 0 and 1 the
                // solid style, 2 and 3 the dark style, 4 and 5 solid again.
                if (signFinalData.isComposite() && position / 2 % 2 != 0) {
                    holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_blue_dark);
                } else {
                    holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_blue_solid);
                }
                colorRes2 = R.color.fc6;
            } else if (!TextUtils.isEmpty(signFinalData.getTime()) && !TextUtils.isEmpty(signFinalData.getFeature())) {
                holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_gray_border);
                colorRes2 = R.color.fc17;
            } else {
                holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_gray_solid);
                colorRes2 = R.color.fc6;
            }

        }

        holder.setTextColor(R.id.tv_point_title, CollectionUtils2.getColor(colorRes2));

        // No-work records hide the title. bindRemark later reads this visibility to decide on the
        // red dot.
        if (signFinalData.isNoWork()) {
            holder.setVisible(R.id.tv_point_title, false);
        } else {
            holder.setVisible(R.id.tv_point_title, true);
        }

        if (signFinalData.isYesterdaySign()) {
            holder.setVisible(R.id.tv_yesterday, true);
        } else {
            holder.setVisible(R.id.tv_yesterday, false);
        }
    }

    /**
     * 照片区域绑定
     */
    void bindPhotos(ItemViewHolder holder, int position, T signFinalData) {
        // The photo area is hidden when there are no photo ids and no attachments.
        // getPhotoAttachments() is called with size(), so it must not return null. Expand
        // visibility is applied again on this path. When attachments exist, they are used instead
        // of the ids.
        if (TextUtils.isEmpty(signFinalData.getPhotoIds())
                && signFinalData.getPhotoAttachments().size() <= 0) {
            holder.setVisible(R.id.ll_pic_sign, false);
            holder.setVisible(R.id.fl_expand, signFinalData.isCanExpand());
            return;
        }
        holder.setVisible(R.id.ll_pic_sign, true);

        ArrayList<StatusAttachment> atts = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(signFinalData.getPhotoAttachments())) {
            for (DASignFinalData.PhotoAttachment photoAttachment : signFinalData.getPhotoAttachments()) {
                StatusAttachment statusAtt = new StatusAttachment();

                String orig = photoAttachment.getOriginalUrl();
                String thumb = photoAttachment.getThumbUrl();
                // The thumbnail is checked as a local file path. It falls back to the original URL
                // when it is empty or no such file exists.
                if (TextUtils.isEmpty(thumb)
                        || !(new File(thumb).exists())) {
                    thumb = orig;
                }

                statusAtt.setType(StatusAttachment.AttachmentType.IMAGE);
                statusAtt.setmBmiddleUrl(orig);
                statusAtt.setOriginalUrl(orig);
                statusAtt.setThumbUrl(thumb);
                atts.add(statusAtt);
            }
        } else {
            String photoKeyStr = signFinalData.getPhotoIds();
            // Ids are comma-separated; for example "k1,k2" yields two image attachments, each with
            // its key set as the service id.
            String[] photoKeys = photoKeyStr.split(",");
            for (String key : photoKeys) {
                StatusAttachment att = new StatusAttachment();
                att.setType(StatusAttachment.AttachmentType.IMAGE);
                att.setServiceID(key);
                // Keys that contain the external storage path are local files and are used for all
                // three URLs. Other keys get three download URLs: the middle URL uses ORIGINAL,
                // the original URL uses BIG and the thumbnail uses W280.
                if (key.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    att.setmBmiddleUrl(key);
                    att.setOriginalUrl(key);
                    att.setThumbUrl(key);
                } else {
                    String picUrlBig = YzjRemoteUrlAssembler.buildDownloadUrl(key, YzjRemoteUrlAssembler.DownloadType.BIG);
                    String picUrlThumbnail =
                            YzjRemoteUrlAssembler.buildDownloadUrl(key, YzjRemoteUrlAssembler.DownloadType.W280);
                    String picUrlOriginal =
                            YzjRemoteUrlAssembler.buildDownloadUrl(key, YzjRemoteUrlAssembler.DownloadType.ORIGINAL);

                    att.setmBmiddleUrl(picUrlOriginal);
                    att.setOriginalUrl(picUrlBig);
                    att.setThumbUrl(picUrlThumbnail);
                }
                atts.add(att);
            }
        }
        bindPics(holder, position, atts);
    }

    /**
     * Only the first attachment's thumbnail is loaded, sent with an openToken header. The whole
     * list is stored as the image view's tag, so the click handler reads it back and previews
     * every photo.
     */
    private void bindPics(ItemViewHolder holder, int position, ArrayList<StatusAttachment> atts) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_pic);
        if (!CollectionUtils2.isEmpty(atts)) {
            String target = atts.get(0).getThumbUrl();
            Map<String, String> header = new HashMap<>();
            header.put("openToken", OpenTokenManager.getInstance().getOpenToken());
            ImageLoader.displayImage(mAct, target, target, imageView, R.drawable.dm_img_forpic_normal, header, null);
            imageView.setTag(atts);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        List<StatusAttachment> atts = (List<StatusAttachment>) CollectionUtils2.cast(v.getTag());
                        ImagePreviewLauncher.openPreview(mAct, atts);
                    }

                }
            });
            updatePicBadge(mAct, holder, atts.size());
        } else {
            updatePicBadge(mAct, holder, 0);
        }

    }

    /**
     * The badge is created once per row and cached as the tag of ll_pic_sign, so rebinds reuse it.
     * It shows a count only above one photo; three photos show "3", while one or zero photos hide
     * any cached badge.
     */
    private void updatePicBadge(Context context, ItemViewHolder holder, int size) {
        if (size > 1) {
            BadgeView badge = (BadgeView) holder.getView(R.id.ll_pic_sign).getTag();
            if (badge == null) {
                badge = new BadgeView(context, (View) holder.getView(R.id.ll_pic_sign));

                holder.getView(R.id.ll_pic_sign).setTag(badge);

            }
            badge.setBadgePosition(4);
            badge.setText(String.valueOf(size));
            badge.applyBackgroundStyle(2, R.drawable.bg_signrecord_picnum);
        } else {
            BadgeView badge = (BadgeView) holder.getView(R.id.ll_pic_sign).getTag();
            if (badge != null) {
                badge.hide();
            }
        }
    }


    void bindRemark(ItemViewHolder holder, final int position, final T signFinalData) {
        // The red dot shows only on row 0, while unseen, and only if the title is visible.
        // bindPointTitle must run first, because it sets the title's visibility.
        boolean isShowRedDot = !DefaultLogo.isRedDotSeen();
        boolean isPointTitleVisible = holder.getView(R.id.tv_point_title).getVisibility() == View.VISIBLE;
        holder.setVisible(R.id.dot_red, isShowRedDot && position == 0 && isPointTitleVisible);
        // A tap hides the dot for this row. Only a tap on row 0 marks it as seen for good, which
        // matches the only row where the dot is ever shown.
        holder.setOnClickListener(R.id.tv_point_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.setVisible(R.id.dot_red, false);
                if (position == 0) {
                    DefaultLogo.setRedDotSeen(true);
                }
                if (listener != null) {
                    listener.onItemTouched(position, holder.getView(R.id.tv_point_title), signFinalData);
                }

            }
        });
    }


    /**
     * A tap on the content toggles the slider, using the record's turnLeft flag as the open state
     * so the state follows the data rather than the recycled view. setOpenedItem runs first, so a
     * different row that is still open closes before this one toggles.
     */
    void bindClickEvents(final ItemViewHolder holder, final int position, final T signFinalData) {
        holder.setOnClickListener(R.id.rl_sign_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View sliderBar = holder.getView(R.id.ll_slider_bar);
                if (sliderBar != null) {
                    setOpenedItem(v, sliderBar, position, signFinalData);
                    if (signFinalData.isTurnLeft()) {
                        signFinalData.setTurnLeft(false);
                        slideClose(v, sliderBar, null);
                    } else {
                        signFinalData.setTurnLeft(true);
                        slideOpen(v, sliderBar);
                    }
                }
            }
        });
    }

    /**
     * These fields track the one open row across all rows this delegate binds. An openedPosition
     * of -1 means no row has been tapped yet.
     */
    private DASignFinalData openedRecord;
    private int openedPosition = -1;
    private View contentView;
    private View sliderBarView;

    /**
     * Acts only when a different position is tapped. If the previous record is still flagged open,
     * it clears the flag, slides the stored views closed and then records the new row. Tapping the
     * same row again leaves the fields as they are, and the caller does the toggling.
     */
    private void setOpenedItem(View content, View sliderBar, final int position, final T signFinalData) {
        if (openedPosition != position) {
            if (openedPosition >= 0) {
                if (openedRecord != null && openedRecord.isTurnLeft()) {
                    openedRecord.setTurnLeft(false);
                    if (contentView != null && sliderBarView != null) {
                        slideClose(contentView, sliderBarView, null);
                    }
                }
            }
            contentView = content;
            sliderBarView = sliderBar;
            openedPosition = position;
            openedRecord = signFinalData;
        }
    }

    /**
     * Does nothing if the content is already shifted left. Otherwise it moves the content to
     * -slideOpenDistance and the bar from its parked offset to 0 together over 300 ms. Hardware
     * layers are used only while the animation runs.
     */
    private void slideOpen(View content, View sliderBar) {
        float fromX = content.getTranslationX();
        if (fromX < 0) {
            return;
        }
        content.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        sliderBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        float fbX = sliderBar.getTranslationX();
        int tbX = -AttendListCtrl.slideOpenDistance;
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.playTogether(
                ObjectAnimator.ofFloat(content, "translationX", fromX, tbX),
                ObjectAnimator.ofFloat(sliderBar, "translationX", fbX, 0));
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.setLayerType(View.LAYER_TYPE_NONE, null);
                sliderBar.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animSet.start();
    }

    /**
     * Returns without running onClose when the content is at or right of 0. Otherwise it moves the
     * content back to 0 and shifts the bar right by its own width over 300 ms. onClose runs at
     * animation end, before the layers are reset.
     */
    private void slideClose(View content, View sliderBar, final Runnable onClose) {
        float fromX = content.getTranslationX();
        if (fromX >= 0) {
            return;
        }
        content.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        sliderBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        float fbX = sliderBar.getTranslationX();
        int tbX = sliderBar.getWidth();
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.playTogether(
                ObjectAnimator.ofFloat(content, "translationX", fromX, 0),
                ObjectAnimator.ofFloat(sliderBar, "translationX", fbX, tbX));
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onClose != null) {
                    onClose.run();
                }
                content.setLayerType(View.LAYER_TYPE_NONE, null);
                sliderBar.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animSet.start();
    }

}
