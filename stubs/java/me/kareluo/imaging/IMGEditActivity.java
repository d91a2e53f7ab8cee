// Stands in for the image editor of me.kareluo.imaging (IMGEditActivity), which is not served: it shows the image
// given as extra "IMAGE_URI", lets the user draw on it, and on Done saves the result as JPEG to the path in
// extra "IMAGE_SAVE_PATH" and returns RESULT_OK with both extras; Cancel returns RESULT_CANCELED.
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private DoodleView doodleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = loadImage((Uri) getIntent().getParcelableExtra(EXTRA_IMAGE_URI));
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        doodleView = new DoodleView(this, image);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.addView(doodleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        bar.addView(cancel);
        bar.addView(done);
        root.addView(bar);
        setContentView(root);
    }

    private Bitmap loadImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void onDone() {
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        try (OutputStream out = new FileOutputStream(savePath)) {
            doodleView.render().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_URI, (Uri) getIntent().getParcelableExtra(EXTRA_IMAGE_URI));
        data.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The image scaled to fit, with red strokes drawn by touch in image coordinates. */
    static class DoodleView extends View {
        private final Bitmap image;
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect dest = new Rect();
        private float scale = 1f;

        DoodleView(Context context, Bitmap image) {
            super(context);
            this.image = image;
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(4f, image.getWidth() / 150f));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            int w = (int) (image.getWidth() * scale);
            int h = (int) (image.getHeight() * scale);
            dest.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawBitmap(image, null, dest, null);
            canvas.save();
            canvas.translate(dest.left, dest.top);
            canvas.scale(scale, scale);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = (event.getX() - dest.left) / scale;
            float y = (event.getY() - dest.top) / scale;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(x, y);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(x, y);
            }
            invalidate();
            return true;
        }

        Bitmap render() {
            Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(out).drawPath(path, paint);
            return out;
        }
    }
}
