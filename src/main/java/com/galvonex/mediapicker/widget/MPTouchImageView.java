package com.galvonex.mediapicker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.melvenix.android.image.ImageLoader;

import java.io.File;
import java.util.Map;

import ru.truba.touchgallery.TouchView.ItemClickListener;

/**
 * One page of the media preview: a zoomable photo (photoView), or for a video its still image
 * (imageView). An edited copy of the picture is shown instead of the original when there is one.
 * A tap reports event 0 to the item click listener.
 */
public class MPTouchImageView extends FrameLayout {

    public final PhotoView photoView;
    public final ImageView imageView;
    private BMediaFile file;
    private Map<String, String> imageEdits;
    private ItemClickListener itemClickListener;

    public MPTouchImageView(Context context) {
        super(context);
        photoView = new PhotoView(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(GONE);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        OnClickListener tap = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onEvent(0);
                }
            }
        };
        photoView.setOnClickListener(tap);
        imageView.setOnClickListener(tap);
    }

    public MPTouchImageView(Context context, BMediaFile file, ViewGroup container, int position) {
        this(context);
        this.file = file;
    }

    /**
     * Original path to the path of its edited copy.
     */
    public void setImageEditMap(Map<String, String> imageEdits) {
        this.imageEdits = imageEdits;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows the page's file.
     */
    public void initView() {
        if (file == null) {
            return;
        }
        String path = file.getPath();
        if (imageEdits != null && imageEdits.containsKey(path)) {
            path = imageEdits.get(path);
        }
        boolean video = file instanceof VideoFile;
        photoView.setVisibility(video ? GONE : VISIBLE);
        imageView.setVisibility(video ? VISIBLE : GONE);
        ImageLoader.loadImage(getContext(), path, video ? imageView : photoView);
    }

    /**
     * Shows the downloaded original of the picture.
     */
    public void setOriginalPath(File original) {
        photoView.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        ImageLoader.loadImage(getContext(), original.getAbsolutePath(), photoView);
    }

    public Drawable getDrawable() {
        return photoView.getVisibility() == VISIBLE ? photoView.getDrawable() : imageView.getDrawable();
    }
}
