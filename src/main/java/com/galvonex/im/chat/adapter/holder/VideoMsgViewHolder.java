/*
 * Binds a video message bubble: a thumbnail loaded through ImageLoader and shaped by a bubble
 * transformation, the file size in megabytes, the duration, and progress overlays while the
 * entity's status is 3. bindData resets the play icon and compression bar before calling
 * updateProgress, so a recycled holder starts from a known state. A tap hands the entity, the
 * progress view, the play icon, an https form of the thumbnail URL and the bound position to the
 * listener.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CameraUtil;
import com.renhe.yzj.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.click.VideoMsgListenerHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.utils.TimeFormatUtil;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import transformations.BubbleTransformation;

import java.text.DecimalFormat;

public class VideoMsgViewHolder extends BaseMsgViewHolder {

    public ImageView previewImage;
    public ImageView playIcon;
    public TextView sizeView;
    public TextView lengthView;
    public View videoView;
    private CircleProgressView progressView;
    private ProgressBar compressProgress;
    private Activity activity;
    private VideoMsgListenerHolder.VideoMsgListener listener;

    public VideoMsgViewHolder(Activity activity, View view, VideoMsgListenerHolder.VideoMsgListener l) {
        super(view);

        this.activity = activity;
        this.listener = l;

        previewImage = (ImageView) view.findViewById(R.id.preview_image);
        videoView = view.findViewById(R.id.video_msg);
        playIcon = (ImageView) view.findViewById(R.id.play_icon);
        sizeView = (TextView) view.findViewById(R.id.video_size);
        lengthView = (TextView) view.findViewById(R.id.video_len);
        progressView = (CircleProgressView) view.findViewById(R.id.circle_progress);
        compressProgress = (ProgressBar) view.findViewById(R.id.compress_progress);
    }

    /**
     * Only status 3 shows progress. While compressing, the indeterminate bar shows and the play
     * icon hides. Otherwise a percent below 100 shows the circle: 40 shows it at 40, while 100
     * keeps it hidden because it was set GONE at the top. The circle's value is set in both of
     * these cases.
     */
    private void updateProgress(VideoMsgEntity entity) {
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        if (entity.status == 3) {
            if (entity.bCompressing) {
                compressProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
            } else {
                if (entity.percent < 100) {
                    progressView.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    compressProgress.setVisibility(View.GONE);
                }
                progressView.setProgress(entity.percent);
            }
        }
    }

    public void bindData(VideoMsgEntity entity, final int position) {
        // Without paramJson nothing is bound, and the views keep the previous message's state.
        if (entity==null || entity.paramJson==null) {
            return;
        }

        entity.parseParam();

        String thumbnailUrl = YzjRemoteUrlAssembler.buildLegacyFileDownloadUrl(entity.previewId, "w280");

        // These are reset before updateProgress, which changes them only for status 3.
        playIcon.setVisibility(View.VISIBLE);
        compressProgress.setVisibility(View.GONE);
        updateProgress(entity);

        // The bubble drawable and direction follow the side: left messages use direction 0, own
        // messages use 1.
        BubbleTransformation transformation = new BubbleTransformation(MelvenixApplication.getContext(), entity.isLeftShow() ? R.drawable.message_bg_speak_left_normal
                : R.drawable.message_bg_speak_right_normal);
        // The thumbnail box is 135 by 180 dp, converted to pixels.
        transformation.setSize(CameraUtil.dip2px(activity, 135), CameraUtil.dip2px(activity, 180));
        transformation.setDirection(!entity.isLeftShow() ? 1 : 0);

        // size is a byte count that Long.valueOf must parse; "5242880" gives "5.00 M". An empty
        // size leaves sizeView as the previous bind left it.
        if (!TextUtils.isEmpty(entity.size)) {
            sizeView.setVisibility(View.VISIBLE);

            long size = Long.valueOf(entity.size);
            double sizeDouble = 1.0 * size / 1024.0 / 1024;
            DecimalFormat df = new DecimalFormat("0.00");
            String sizeStr = df.format(sizeDouble);
            sizeStr += " M";
            sizeView.setText(sizeStr);
        }

        // A zero length skips the duration, and an empty formatted string keeps the old text.
        if (entity.msgLen != 0) {
            lengthView.setVisibility(View.VISIBLE);
            String timeStr = TimeFormatUtil.formatDuration(entity.msgLen);
            if (!TextUtils.isEmpty(timeStr)) {
                lengthView.setText(timeStr);
            }
        }

        previewImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        // The image loads from the URL as built, with localPath also passed to the loader. Only
        // the click path below uses the https rewrite.
        ImageLoader.displayImage(activity, thumbnailUrl, entity.localPath, previewImage, 0, 0, transformation);

        if (thumbnailUrl != null && thumbnailUrl.startsWith("http://")) {
            thumbnailUrl = thumbnailUrl.replace("http://", "https://");
        }

        final String clickUrl = thumbnailUrl;

        // The entity travels in the tag, while position is captured from this bind.
        videoView.setTag(entity);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    VideoMsgEntity msgEntity = (VideoMsgEntity) v.getTag();
                    listener.onClick(msgEntity, progressView, playIcon, clickUrl, position);
                }
            }
        });

    }

}
