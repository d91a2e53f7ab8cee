/*
 * Shows a photo named by the incoming ImageUrl, stamps a watermark onto it and hands the same
 * ImageUrl back as an OK result. initView decodes and rotates the file, shows it under a loading
 * dialog, then runs drawWaterMark through AsyncRunner; the consumer dismisses the dialog and
 * finishes. drawWaterMark copies mBitmap into a mutable RGB_565 bitmap and paints several layers
 * onto it: a tinted bottom band, the server-time date, the user name, an optional hint, and a logo
 * at top left. It then writes the result over the thumb file and stores the file's new size and
 * rotation on photoSource. mDrawing is shared between the task and onDestroy so the bitmap is not
 * recycled mid-draw.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.renhe.yzj.R;
import com.galvonex.camera.util.FileHelper;
import com.galvonex.common.util.TimeStringParser;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.ServerClock;
import com.galvonex.utils.AsyncRunner;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Date;

public class DAttendPhotoWaterMarkActivity extends KDBaseActivity {

    /**
     * Holds the decoded, rotated photo; drawWaterMark replaces it with the watermarked copy, which
     * is both saved and shown.
     */
    private Bitmap mBitmap;
    // True while the background task may still be reading or replacing mBitmap.
    private boolean mDrawing;
    private ImageView photoView;
    private ImageUrl photoSource;
    private String suggestText;
    /**
     * Selects the hint wording in getWaterMarkText and is echoed back unchanged in the result.
     */
    private int watermarkFrom;

    /**
     * Reads the extras written by start; with no intent the fields stay null or 0, so initView
     * skips drawing and returns at once.
     */
    private void readIntent(){
        Intent intent = getIntent();
        if(intent!=null){
            watermarkFrom = intent.getIntExtra("extra_sign_watermark_from", 0);
            suggestText = intent.getStringExtra("extra_sign_watermark_suggest");
            photoSource =  CollectionUtils2.cast(intent.getSerializableExtra("extra_sign_watermark_photo_source"));

            AppLog.d("SignPhotoWaterMark", "获取到当前处理的拍照文件:" + (photoSource == null ? "null" : photoSource.toString()));
        }
    }

    /**
     * Quality is 60 below API 23 and 70 from API 23 up; the watermarked image overwrites the file
     * at the thumb path.
     */
    private void saveCompressedPhoto() {
        int quality = 60;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            quality = 70;
        }
        ImageUtils.saveBitmap(mBitmap, photoSource.getThumbUrl(), quality);
    }

    /**
     * Also used when no photo could be loaded, so the caller then gets RESULT_OK with the source
     * untouched.
     */
    private void returnResult(){
        Intent intent = new Intent();
        intent.putExtra("extra_sign_watermark_photo_source", photoSource);
        intent.putExtra("extra_sign_watermark_from", watermarkFrom);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    public static void start(Activity pre, int from, String suggest, ImageUrl photoUrl, int requestCode){
        Intent intent = new Intent(pre, DAttendPhotoWaterMarkActivity.class);
        intent.putExtra("extra_sign_watermark_from", from);
        intent.putExtra("extra_sign_watermark_suggest", suggest);
        intent.putExtra("extra_sign_watermark_photo_source", photoUrl);
        pre.startActivityForResult(intent, requestCode);
    }

    /**
     * 添加一个水印
     *
     */
    private boolean drawWaterMark(String suggest, int from) throws Exception{
        // Without a usable bitmap nothing is drawn or saved and photoSource keeps its old size and
        // rotation.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }

        // Canvas needs a mutable bitmap, and a decoded one may be immutable; RGB_565 uses 2 bytes
        // per pixel and has no alpha.
        mBitmap = mBitmap.copy(Bitmap.Config.RGB_565, true);
        Context context = MelvenixApplication.getContext();
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        //去锯齿
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.photo_watermark, null));
        /* 绘制底部半透明的矩形*/
        float bmpWidth = mBitmap.getWidth();
        float bmpHeight = mBitmap.getHeight();
        // The band runs from bmpHeight - rectHeight to the bottom; calcWaterMarkHeight sizes it
        // for the tallest layout.
        float rectHeight = calcWaterMarkHeight(context, bmpWidth);
        float rectStart = bmpHeight - rectHeight;
        // Baseline reference 18dp above the bottom edge; every text row below is placed upward
        // from it.
        float startY = bmpHeight - CameraUtil.dip2px(context, 18);
        canvas.drawRect(0, rectStart, bmpWidth, bmpHeight, paint);
        paint.setColor(Color.WHITE);


        // Text scales with width against a 750px reference: a 1500px-wide photo gets 48px for date
        // and hint and 72px for the name.
        float textSize_36 = bmpWidth * 24 / 750;
        paint.setTextSize(textSize_36);


        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(CurrentIdHelper.formatDate(new Date(ServerClock.getInstance().getServerTime()), CurrentIdHelper.DATE_FORMAT));
        messageBuilder.append("（" + TimeStringParser.getDateSuffix() + "）");

        Bitmap textLogo = ImageUtils.decodeResource(context, R.drawable.checkin_watermark_top_logo);
        // Target logo height is 4.8% of the photo height, cut by 0.8: a 2000px-tall photo gives a
        // 76.8px logo.
        float logoY = bmpHeight*0.12f*0.4f;
        if (textLogo != null) {
            float scale = logoY/textLogo.getHeight();
            scale = scale*0.8f;
            textLogo = ImageUitls.scaleBitmap(context,textLogo,scale);
            canvas.drawBitmap(textLogo, CameraUtil.dip2px(context, 24), CameraUtil.dip2px(context, 24), paint);
        }

        String text = getWaterMarkText(suggest, from);
        // With a hint, the date and name rise one extra line so the hint fits below them; without
        // one the layout is compact.
        if (!StringUtils2.isBlank(text)) {
            // Measured while the paint still has the small text size, so lineHeight is the date
            // and hint line height.
            float lineHeight = (float) Math.ceil(paint.getFontMetrics().bottom
                    - paint.getFontMetrics().top);
            canvas.drawText(messageBuilder.toString(), CameraUtil.dip2px(context, 24), startY - lineHeight - CameraUtil.dip2px(context, 7), paint);
            //绘制姓名
            float yPaddingBetween = CameraUtil.dip2px(context, 12) + CameraUtil.dip2px(context, 6) * 2 + CameraUtil.dip2px(context, 2);
            // Short 2dp-tall bar from x 24dp to 48dp, between the date row and the name.
            canvas.drawRect(CameraUtil.dip2px(context, 24), startY - lineHeight * 2 - CameraUtil.dip2px(context, 6) * 2
                    - CameraUtil.dip2px(context, 2), CameraUtil.dip2px(context, 24) * 2, startY - lineHeight * 2 - CameraUtil.dip2px(
                    context, 6) * 2, paint);
            // The larger size applies only to the name drawn next.
            textSize_36 = 36 * bmpWidth / 750;
            paint.setTextSize(textSize_36);
            canvas.drawText(Me.get().name, CameraUtil.dip2px(context, 24), startY - lineHeight * 2 - yPaddingBetween
                    , paint);

            //绘制提示文字
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            float textSize = bmpWidth * 24 / 750;
            textPaint.setTextSize(textSize);
            // Wraps the hint to bmpWidth - 24dp, so long hints take several lines, laid out
            // downward from the translated origin.
            StaticLayout sl = new StaticLayout(
                    text,
                    textPaint,
                    (int) (bmpWidth - CameraUtil.dip2px(context, 24)),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0F,
                    1.0F, false);
            // Moves the origin to the 24dp left margin, slightly above startY, since StaticLayout
            // draws at the canvas origin.
            canvas.translate(CameraUtil.dip2px(context, 24), startY - CameraUtil.dip2px(context, 12) * bmpWidth / 750);
            sl.draw(canvas);
            canvas.translate(0, 0);
        } else {
            float lineHeight = (float) Math.ceil(paint.getFontMetrics().bottom
                    - paint.getFontMetrics().top);
            canvas.drawText(messageBuilder.toString(), CameraUtil.dip2px(context, 24), startY - CameraUtil.dip2px(context, 6), paint);
            //绘制姓名
            float yPaddingBetween = CameraUtil.dip2px(context, 12) + CameraUtil.dip2px(context, 6) + CameraUtil.dip2px(context, 2);
            canvas.drawRect(CameraUtil.dip2px(context, 24), startY - lineHeight - CameraUtil.dip2px(context, 6) - CameraUtil
                    .dip2px(context, 2), CameraUtil.dip2px(context, 24) * 2, startY - lineHeight - CameraUtil.dip2px(context, 6), paint);
            textSize_36 = bmpWidth * 36 / 750;
            paint.setTextSize(textSize_36);
            canvas.drawText(Me.get().name, CameraUtil.dip2px(context, 24), startY - lineHeight - yPaddingBetween
                    , paint);
        }


        canvas.save();
        canvas.restore();

        // Must follow all drawing, because it writes mBitmap to the thumb path that is read just
        // below.
        saveCompressedPhoto();
        //保存图片后，读取旋转角度和文件大小
        String filePath = photoSource.getThumbUrl();
        // Rotation and size come from the newly written file, so photoSource describes the
        // watermarked image.
        int digree = ImageUtils.readPictureDegree(filePath);
        File imageThumbFile = new File(filePath);
        long imageSize = imageThumbFile.length();
        photoSource.setSize(imageSize);
        photoSource.setRotateDegree(digree);
        // The scaled logo is only needed while drawing and is freed here.
        if (textLogo != null) {
            textLogo.recycle();
        }
        return true;
    }



    /**
     * Codes 100, 200 and 300 put a fixed resource prefix before suggest. Code 400 ignores
     * suggest's text and maps it, case-insensitively, to a resource: "late" gives
     * water_mark_late_text, and an unknown word gives water_mark_else_text. Any other code returns
     * suggest as is, possibly null, which selects the no-hint layout.
     */
    private String getWaterMarkText(String suggest, int from){
        String text = suggest;
        if(200 == from){
            text = CollectionUtils2.getResString(R.string.water_mark_outter_text) + suggest;
        }else if(100 == from){
            text = CollectionUtils2.getResString(R.string.water_mark_inner_text) + suggest;
        }else if(300 == from){
            text = CollectionUtils2.getResString(R.string.water_mark_notnetwork_text) + suggest;
        }else if(400 == from){
            int suggestRes = R.string.water_mark_else_text;
            if("LATE".equalsIgnoreCase(suggest)){
                suggestRes = R.string.water_mark_late_text;
            }else if("EARLYLEAVE".equalsIgnoreCase(suggest)){
                suggestRes = R.string.water_mark_earlyleave_text;
            }else if("NOTCLOCKIN_MORNING".equalsIgnoreCase(suggest)){
                suggestRes = R.string.water_mark_notclockin_morning_text;
            }else if("NOTCLOCKIN_AFTERNOON".equalsIgnoreCase(suggest)){
                suggestRes = R.string.water_mark_notclockin_afternoon_text;
            }else if("ABSENCE".equalsIgnoreCase(suggest)){
                suggestRes = R.string.water_mark_absence_text;
            }
            text = CollectionUtils2.getResString(suggestRes);

        }
        return text;
    }

    /**
     * Adds 38dp of padding (18 + 3×6 + 2), one line at name size, two lines at the small size and
     * 17dp; only the font metrics matter here, not the paint colour.
     */
    private float calcWaterMarkHeight(Context context, float bmpWidth){
        float yPaddingBetween = CameraUtil.dip2px(context, 18) + CameraUtil.dip2px(context, 6) * 3 + CameraUtil.dip2px(context, 2);
        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setDither(true);
        tempPaint.setARGB(100, 0, 0, 0);

        float textSize_36 = 36 * bmpWidth / 750;
        tempPaint.setTextSize(textSize_36);
        float rectHeight = yPaddingBetween + (float) Math.ceil(tempPaint.getFontMetrics().bottom
                - tempPaint.getFontMetrics().top);

        textSize_36 = bmpWidth * 24 / 750;
        tempPaint.setTextSize(textSize_36);
        rectHeight += (float) (Math.ceil(tempPaint.getFontMetrics().bottom
                - tempPaint.getFontMetrics().top) * 2) + CameraUtil.dip2px(context, 17);

        return rectHeight;
    }

    private void initView(){
        photoView = findViewById(R.id.imgPicFilter);
        // No controls are offered; the page closes itself once processing ends.
        findViewById(R.id.ly_control).setVisibility(View.GONE);

        // Only an existing, non-empty thumb path is processed; otherwise the source is returned
        // unchanged.
        if(photoSource != null && !TextUtils.isEmpty(photoSource.getThumbUrl()) && FileHelper.isFileExist(photoSource.getThumbUrl())){
            mBitmap = ImageUtils.decodeFile(getApplicationContext(), photoSource.getThumbUrl());
            int rotate = photoSource.getRotateDegree();
            // 0 and 360 skip rotation; 90, -90 or 450 rotate.
            if(rotate % 360 != 0){
                mBitmap = ImageUtils.rotateBitmap(rotate, mBitmap);
            }
            // The unmarked photo shows under the loading dialog until the task finishes.
            photoView.setImageBitmap(mBitmap);

            LoadingHelper.getInstance().showLoading(this, CollectionUtils2.getResString(R.string.ext_148), false, false);
            // Set before the task starts so onDestroy leaves the bitmap alone while drawWaterMark
            // may still use it.
            mDrawing = true;
            AsyncRunner.runInBackground(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    emitter.onNext(drawWaterMark(suggestText, watermarkFrom));
                    emitter.onComplete();
                }
            }, new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleResult((Boolean) o);
                }

                // The Boolean is not checked, so the result is OK whether or not a watermark was
                // drawn.
                public void handleResult(Boolean state) throws Exception {
                    mDrawing = false;
                    photoView.setImageBitmap(mBitmap);
                    LoadingHelper.getInstance().dismissLoading();
                    returnResult();
                }
            });

            // Returning here leaves finishing to the task's callback instead of the fallback
            // below.
            return;
        }

        returnResult();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);
        // initView reads photoSource, so the extras must be loaded first.
        readIntent();
        initView();
    }


    @Override
    protected void onDestroy() {
        // While a draw may be running, the bitmap is neither recycled nor cleared here.
        if (mBitmap != null && !mDrawing) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        LoadingHelper.getInstance().dismissLoading();
        super.onDestroy();
    }
}
