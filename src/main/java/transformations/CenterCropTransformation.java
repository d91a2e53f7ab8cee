package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Scales the picture to fill the size and crops what sticks out; without a size, the size of the
 * target view.
 */
public class CenterCropTransformation extends BitmapTransformation {

    private final int width;
    private final int height;

    public CenterCropTransformation(Context context) {
        this(context, 0, 0);
    }

    public CenterCropTransformation(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = width > 0 ? width : outWidth;
        int h = height > 0 ? height : outHeight;
        Bitmap recycled = pool.get(w, h, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        return TransformationUtils.centerCrop(recycled, toTransform, w, h);
    }

    @Override
    public String getId() {
        return "CenterCropTransformation(width=" + width + ", height=" + height + ")";
    }
}
