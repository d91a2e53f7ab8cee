/*
 * Binds file messages: bindData parses the entity, fills name, size and type icon, attaches a
 * click handler that passes the view and entity to the listener, and last calls updateProgress.
 * That step shows a circular progress only for the sender's own file in status 3 while its percent
 * is below 100.
 */
package com.galvonex.im.chat.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.click.FileClickHelper;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileViewHolder extends BaseMsgViewHolder {
    private View layout;
    private TextView fileNameView;
    private TextView fileSizeView;
    private ImageView fileIconView;
    private CircleProgressView progressView;
    private View progressContainer;
    private FileClickHelper.FileClickListener clickListener;

    public FileViewHolder(View itemView, FileClickHelper.FileClickListener clickListener) {
        super(itemView);
        fileNameView = (TextView) itemView.findViewById(R.id.fileName);
        fileSizeView = (TextView) itemView.findViewById(R.id.fileSize);
        fileIconView = (ImageView) itemView.findViewById(R.id.fileIcon);
        progressView = (CircleProgressView) itemView.findViewById(R.id.circle_progress);
        progressContainer = itemView.findViewById(R.id.fl_progress);
        layout = itemView.findViewById(R.id.layout);
        this.clickListener = clickListener;
    }

    private void updateProgress(FileMsgEntity entity){
        // Layouts without the progress views yield null here, and progress display is then skipped
        // entirely.
        if (progressContainer == null || progressView == null) return;
        // Hidden by default so a recycled holder does not keep a ring from an earlier file.
        progressContainer.setVisibility(View.GONE);
        // 只有自己发出且在发送中的文件显示进度
        if (!entity.isLeftShow() && entity.status == 3) {
            // At percent 45 the ring shows 45; at 100 the container stays hidden though the view
            // still receives 100.
            if (entity.percent < 100) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(entity.percent);
        }
    }

    private void setTextIfNotEmpty(TextView view, String text) {
        // An empty value leaves whatever text the view already had.
        if (TextUtils.isEmpty(text)) return;
        view.setText(text);
    }

    public void bindData(final FileMsgEntity data) {
        if(data == null){
            return;
        }
        data.parseParam();
        setTextIfNotEmpty(fileNameView, data.name);
        setTextIfNotEmpty(fileSizeView, StringUtils2.formatFileSize(data.size));
        fileIconView.setImageResource(ImageUitls.getFileIconResId(data.ext, false));
        layout.setTag(data);
        // The handler takes the entity from the tag set just above, not from the bound variable.
        layout.setOnClickListener(v -> {
            if(clickListener != null){
                FileMsgEntity entity = (FileMsgEntity) v.getTag();
                clickListener.onClick(v,entity);
            }
        });
        updateProgress(data);
    }
}
