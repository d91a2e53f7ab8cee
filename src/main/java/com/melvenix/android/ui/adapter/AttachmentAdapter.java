package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.StatusAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片格子的数据：已选照片，可编辑且未满 9 张时末尾多一个"添加"格（类型 UNKNOWN）
 */
public class AttachmentAdapter extends BaseAdapter {
    private static final int MAX_COUNT = 9;

    private final Context context;
    private final StatusAttachment addItem = new StatusAttachment();
    private List<StatusAttachment> attachments = new ArrayList<>();
    private int addIcon;
    private boolean editable = true;

    public AttachmentAdapter(Context context) {
        this.context = context;
    }

    public void setAttachments(List<StatusAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setAddIcon(int resId) {
        this.addIcon = resId;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private boolean showAddItem() {
        return editable && attachments.size() < MAX_COUNT;
    }

    @Override
    public int getCount() {
        return attachments.size() + (showAddItem() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < attachments.size() ? attachments.get(position) : addItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        StatusAttachment item = (StatusAttachment) getItem(position);
        if (item == addItem) {
            imageView.setImageResource(addIcon);
        } else {
            String path = TextUtils.isEmpty(item.getThumbUrl()) ? item.getOriginalUrl() : item.getThumbUrl();
            imageView.setImageBitmap(decodeThumb(path));
        }
        return imageView;
    }

    private static Bitmap decodeThumb(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 200 || options.outHeight / sample > 200) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
