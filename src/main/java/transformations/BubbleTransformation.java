package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Clips a picture to a chat bubble: a rounded rectangle with the arrow on the sender's side, or
 * the shape of a bubble drawable (a nine-patch) used as a mask.
 */
public class BubbleTransformation extends BitmapTransformation {

    private final Context context;
    private final int radius;
    private final int maskRes;
    private boolean left;
    private int width;
    private int height;

    /**
     * A drawn bubble with rounded corners of the radius, the arrow left or right.
     */
    public BubbleTransformation(Context context, int radius, boolean left) {
        super(context);
        this.context = context;
        this.radius = radius;
        this.left = left;
        this.maskRes = 0;
    }

    /**
     * The shape of the bubble drawable.
     */
    public BubbleTransformation(Context context, int maskRes) {
        super(context);
        this.context = context;
        this.radius = 0;
        this.maskRes = maskRes;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 0 puts the arrow left (received), 1 right (sent).
     */
    public void setDirection(int direction) {
        this.left = direction == 0;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = width > 0 ? width : toTransform.getWidth();
        int h = height > 0 ? height : toTransform.getHeight();
        Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (maskRes != 0) {
            Drawable mask = ContextCompat.getDrawable(context, maskRes);
            mask.setBounds(0, 0, w, h);
            mask.draw(canvas);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(Bitmap.createScaledBitmap(toTransform, w, h, true), 0, 0, paint);
            return bitmap;
        }
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(toTransform, w, h, true), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float arrow = radius;
        RectF body = left ? new RectF(arrow, 0, w, h) : new RectF(0, 0, w - arrow, h);
        Path path = new Path();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        float top = radius;
        if (left) {
            path.moveTo(arrow, top);
            path.lineTo(0, top + arrow / 2);
            path.lineTo(arrow, top + arrow);
        } else {
            path.moveTo(w - arrow, top);
            path.lineTo(w, top + arrow / 2);
            path.lineTo(w - arrow, top + arrow);
        }
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "BubbleTransformation(radius=" + radius + ", mask=" + maskRes + ", left=" + left + ", " + width + "x" + height + ")";
    }
}
