/*
 * Holds and fills the views of one offline check-in record row: the time, a title line, an
 * upload-state icon or progress indicator, and a photo thumbnail with a count badge. bind is the
 * entry point. It stores the long-click listener, formats the time, picks the title by clockInType
 * and shows the upload state. It then turns the record's attachments or photo ids into a list that
 * bindPhotos loads and badges. The record is stored as the content view's tag, and onLongClick
 * reads it back from there, so a long press delivers data only after bind has run.
 */
package com.galvonex.checkin.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.RescueAdapter.RecordLongClickListener;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckinRecordViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

    private TextView timeView;
    private TextView addressView;
    private ImageView statusView;
    private View progressView;

    private View contentView;
    /**
     * Its tag caches the BadgeView created by updateBadge, so a recycled holder reuses one badge
     * instead of stacking new ones.
     */
    private View picSignView;
    private ImageView picView;

    /**
     * Replaced on every bind; while null, a long press does nothing.
     */
    private RecordLongClickListener longClickListener;

    /**
     * Views are looked up once per holder, and only the content area listens for long presses.
     */
    public CheckinRecordViewHolder(View itemView) {
        super(itemView);
        this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
        this.addressView = (TextView) itemView.findViewById(R.id.tv_address);
        this.statusView = (ImageView) itemView.findViewById(R.id.iv_status);
        this.progressView = itemView.findViewById(R.id.progress);
        this.contentView = itemView.findViewById(R.id.rl_content);
        this.picSignView = itemView.findViewById(R.id.ll_pic_sign);
        this.picView = (ImageView) itemView.findViewById(R.id.iv_pic);

        this.contentView.setOnLongClickListener(this);
    }

    /**
     * For a count above 1, creates the badge on first use, caches it on picSignView and sets the
     * count text. For 1 or 0 it hides any cached badge, because a recycled row may still carry one
     * from an earlier record. Example: a row bound with 3 photos shows "3"; rebound with 1 photo,
     * that badge is hidden.
     */
    private void updateBadge(Context context, CheckinRecordViewHolder holder, int numImage) {
        if (numImage > 1) {
            BadgeView numberBadge = (BadgeView) holder.picSignView.getTag();
            if (null == numberBadge) {
                numberBadge = new BadgeView(context, holder.picSignView);
                holder.picSignView.setTag(numberBadge);
            }
            numberBadge.setBadgePosition(4);
            numberBadge.setText(String.valueOf(numImage));
            numberBadge.setBadgeBackground(2, R.drawable.bg_signrecord_picnum);
        } else {
            BadgeView numberBadge = (BadgeView) holder.picSignView.getTag();
            if (null != numberBadge) {
                numberBadge.hide();
            }
        }
    }

    /**
     * Loads only the first attachment's thumbnail but keeps the whole list for preview and for the
     * badge count. With a null or empty list, only the badge is cleared.
     */
    private void bindPhotos(Context context, CheckinRecordViewHolder holder,
            ArrayList<StatusAttachment> data) {
        if (!CollectionUtils2.isEmpty(data)) {
            // The loader is given a header map holding the open token, which is read fresh on each
            // bind.
            Map<String, String> tokens = new HashMap<>();
            String openToken = OpenTokenManager.getInstance().getOpenToken();
            tokens.put("openToken", openToken);
            String url = data.get(0).getThumbUrl();
            // The first thumbnail URL is passed as both of the first two string arguments.
            ImageLoader.displayImage(context, url, url, holder.picView,
                    R.drawable.dm_img_forpic_normal, tokens, null);
            // The full list is kept as the tag so that a tap previews every image, not just the
            // first.
            holder.picView.setTag(data);
            holder.picView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tag is read at click time, so after recycling the handler sees the most
                    // recently bound list.
                    Object object = view.getTag();
                    if (null != object) {
                        List<StatusAttachment> attachList = (List<StatusAttachment>) CollectionUtils2
                                .cast(view.getTag());
                        // Requires the captured context, taken from the item view, to be an
                        // Activity; any other context makes this cast throw.
                        ImagePreviewLauncher.launch((Activity) context, attachList);
                    }
                }
            });

            int numImage = data.size();
            updateBadge(context, holder, numImage);
        } else {
            updateBadge(context, holder, 0);
        }
    }

    /**
     * Prefers the record's attachment list and uses the comma-separated photoIds only when that
     * list is null or empty. Either source ends up as StatusAttachment entries for bindPhotos.
     */
    private void bindAttachments(CheckinRecordViewHolder holder, DASignOfflineData signData) {
        Context context = holder.itemView.getContext();
        List<DASignFinalData.PhotoAttachment> data = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(signData.attachment)) {
            for (StatusAttachment statusAttachment : signData.attachment) {
                DASignFinalData.PhotoAttachment photoAttachment = new DASignFinalData.PhotoAttachment();
                photoAttachment.setOriginalUrl(statusAttachment.getOriginalUrl());
                photoAttachment.setThumbUrl(statusAttachment.getThumbUrl());
                data.add(photoAttachment);
            }
        }

        // 没有图片
        if (TextUtils.isEmpty(signData.photoIds) && data.size() <= 0) {
            holder.picSignView.setVisibility(View.GONE);
            return;
        }
        holder.picSignView.setVisibility(View.VISIBLE);
        ArrayList<StatusAttachment> coverList = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(data)) {
            for (DASignFinalData.PhotoAttachment attachment : data) {
                StatusAttachment statusAttachment = new StatusAttachment();
                String original = attachment.getOriginalUrl();
                String thumb = attachment.getThumbUrl();
                // Any thumb that is empty or is not an existing local file path, including a
                // remote URL string, is replaced by the original URL.
                if (TextUtils.isEmpty(thumb) || !new File(thumb).exists()) {
                    thumb = original;
                }
                statusAttachment.setType(StatusAttachment.AttachmentType.IMAGE);
                statusAttachment.setmBmiddleUrl(original);
                statusAttachment.setOriginalUrl(original);
                statusAttachment.setThumbUrl(thumb);
                coverList.add(statusAttachment);
            }
        } else {
            // String.split drops trailing empty pieces. For example, "a,b" gives two entries,
            // while "a," gives one.
            String[] ids = signData.photoIds.split(",");
            for (String id : ids) {
                StatusAttachment statusAttachment = new StatusAttachment();
                statusAttachment.setType(StatusAttachment.AttachmentType.IMAGE);
                statusAttachment.setServiceID(id);

                // An id containing the external storage path is treated as a local file and used
                // for all three URLs; any other id is turned into download URLs.
                if (id.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    //是一个sd卡路径
                    statusAttachment.setmBmiddleUrl(id);
                    statusAttachment.setOriginalUrl(id);
                    statusAttachment.setThumbUrl(id);
                } else {
                    // 放大查看时的url
                    String detailUrl = YzjRemoteUrlAssembler.buildDownloadUrl(id, YzjRemoteUrlAssembler.DownloadType.BIG);
                    // 缩略图
                    String thumnail = YzjRemoteUrlAssembler.buildDownloadUrl(id, YzjRemoteUrlAssembler.DownloadType.W280);
                    // The middle URL uses the ORIGINAL size, the original URL uses BIG and the
                    // thumbnail uses W280.
                    statusAttachment.setmBmiddleUrl(
                            YzjRemoteUrlAssembler.buildDownloadUrl(id, YzjRemoteUrlAssembler.DownloadType.ORIGINAL));
                    statusAttachment.setOriginalUrl(detailUrl);
                    statusAttachment.setThumbUrl(thumnail);
                }
                coverList.add(statusAttachment);
            }
        }
        bindPhotos(context, holder, coverList);
    }

    /**
     * uploadState 1 shows progress and hides the icon, 0 shows the failure icon, and any other
     * value shows the success icon. Every branch sets both views, so a recycled row keeps no stale
     * visibility.
     */
    private void updateUploadState(DASignOfflineData signData) {
        if (signData.uploadState == 1) {
            statusView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else if (signData.uploadState == 0) {
            statusView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            statusView.setImageResource(R.drawable.ic_attend_failure);
        } else {
            statusView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            statusView.setImageResource(R.drawable.ic_attend_success);
        }
    }

    /**
     * An empty featureDetail uses the one-argument format with the feature only; otherwise the
     * two-argument format takes the feature and the detail.
     */
    private String buildDetail(DASignOfflineData signData) {
        String feature = signData.feature;
        String featureDetail = signData.featureDetail;
        String featureText = TextUtils.isEmpty(featureDetail) ? String.format(CollectionUtils2.getString(R.string.checkin_homepage_outer_item_tag_1), feature) :
                String.format(CollectionUtils2.getString(R.string.checkin_homepage_outer_item_tag), feature, featureDetail);
        return featureText;
    }

    private String buildTitle(DASignOfflineData signData) {

        // clockInType 1 and 3 show the raw feature, 2 and 4 use buildDetail, 5 and 6 share the
        // photo format with an inner or outer label, and 7 uses the intelligent format. Any other
        // value falls through to the raw feature below.
        switch (signData.clockInType) {
            case 1:
            case 3:
                return signData.feature;
            case 2:
            case 4:
                return buildDetail(signData);
            case 5:
                return String.format(CollectionUtils2.getString(R.string.checkin_homepage_photo_item_tag),
                        CollectionUtils2.getString(R.string.checkin_type_inner), signData.feature);
                //外勤拍照打卡
            case 6:
                return String.format(CollectionUtils2.getString(R.string.checkin_homepage_photo_item_tag),
                        CollectionUtils2.getString(R.string.checkin_type_outer), signData.feature);
                //智能打卡
            case 7:
                return String.format(CollectionUtils2.getString(R.string.checkin_homepage_intelligent_item_tag),
                        signData.feature);
        }
        return signData.feature;
    }

    public void bind(DASignOfflineData signData, RecordLongClickListener longClickListener) {
        this.longClickListener = longClickListener;

        // signData.time is read as epoch milliseconds and shown as month, day, hour and minute.
        String timeText = CurrentIdHelper.formatDate(new Date(signData.time), "MM月dd日 HH:mm");
        timeView.setText(timeText);
        addressView.setText(buildTitle(signData));
        updateUploadState(signData);
        bindAttachments(this, signData);
        // Set last so the tag always matches the record whose views were just filled.
        contentView.setTag(signData);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the content view's presses are handled, and the record is passed on only when both
        // a listener and a tag are present.
        if (v == contentView) {
            if (longClickListener != null && v.getTag() != null) {
                DASignOfflineData data = (DASignOfflineData)v.getTag();
                longClickListener.onRescueItemClick(data);
            }
        }
        // Always returns false, so the long press is reported as not consumed.
        return false;
    }
}
