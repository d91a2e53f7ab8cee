package com.galvonex.mediapicker.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.melvenix.android.image.ImageLoader;

import java.io.File;
import java.util.Map;

import ru.truba.touchgallery.TouchView.ItemClickListener;

/**
 * One zoomable page of the media preview and gallery: the picture of a file (an edited copy when
 * there is one), or a video's still. photoView and imageView are the page itself. A tap reports
 * event 0 to the item click listener.
 */
public class MPTouchImageView extends PhotoView {

    public final PhotoView photoView = this;
    public final ImageView imageView = this;
    private BMediaFile file;
    private Map<String, String> imageEdits;
    private ItemClickListener itemClickListener;

    public MPTouchImageView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onEvent(0);
                }
            }
        });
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
        ImageLoader.loadImage(getContext(), path, this);
    }

    /**
     * Shows the downloaded original of the picture.
     */
    public void setOriginalPath(File original) {
        ImageLoader.loadImage(getContext(), original.getAbsolutePath(), this);
    }
}
