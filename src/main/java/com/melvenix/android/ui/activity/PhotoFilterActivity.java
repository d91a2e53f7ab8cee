/*
 * Shows one image from a list passed in the launching intent and lets the user turn it in
 * 90-degree steps, delete it or save, then returns the list and the index of the changed image as
 * the activity result. rotateDegree and newRotateDegree work as a pair: after onCreate,
 * newRotateDegree holds the angle stored on the image and rotateDegree counts only the turns made
 * here. saveAndFinish adds the two and records the sum on a thumb copy. When the caller asks for
 * the watermark flow, onCreate starts a background task. That task draws a date, logo, user-name
 * and location band onto the bitmap, writes it back to the thumb file and then saves and finishes
 * on its own.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.renhe.yzj.R;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.networksdk.ServerClock;
import com.galvonex.utils.PathUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class PhotoFilterActivity extends KDBaseActivity{
	private int rotateDegree = 0; //需要从图片存储的属性中获取到
	/**
	 * Index into imageList of the image on screen; delete moves it to a neighbour.
	 */
	private int position = 0;
	private String fromWhere;
	private ImageView picImageView,saveButton,turnLeftButton,turnRightButton,deleteButton;
	private ArrayList<ImageUrl> imageList;
	private Bitmap mBitmap,nextBitmap;
	private int requestId; //请求的RequestId，用于停止Thread
	/**
	 * Index reported back as "mdp"; -1 means no image's stored angle was changed.
	 */
	private int modifiedIndex = -1;
	/**
	 * Angle already stored on the shown image, copied from it in onCreate and on delete; the
	 * watermark flow negates it so the saved sum cancels out.
	 */
	private int newRotateDegree = 0;
	private String waterMarkLocation = "";
	/**
	 * Set by any delete so that Back still returns the shortened list instead of leaving without a
	 * result.
	 */
	private boolean deletedFlag = false;
	private String fromSource = ""; //当前从哪儿过来，根据这个来定水印类型
	
	/**
	 * Must run before anything reads imageList or position; onCreate reads both right after it, so
	 * a missing "sl" extra fails there.
	 */
	private void initData() {
		position = getIntent().getIntExtra("ipl",0 );
		fromWhere = getIntent().getStringExtra("fromwhere");
		waterMarkLocation = getIntent().getStringExtra("waterMark_location");
		imageList = (ArrayList<ImageUrl>) getIntent().getSerializableExtra("sl");
		if (getIntent().hasExtra("from")) {
			fromSource = getIntent().getStringExtra("from");
		}
	}
	
    /**
     * Copies the original into the image directory under the same file name, points the thumb URL
     * at that copy, and then records the angle on the copy. In the watermark flow the watermarked
     * thumb is kept and the angle is recorded on it instead. The original file itself is never
     * rewritten.
     */
    private void rotateAndSaveThumb(String fileName, int rotateAngle) {
		//将原图复制到消息图片
        String originPath = imageList.get(position).getOriginalUrl();
    	String originThum = PathUtils.getImageDir() + fileName;
    	if ("waterMark".equals(fromWhere)) {
    		originThum = imageList.get(position).getThumbUrl();
    	} else if (originPath != null && !originPath.equals(originThum)) {
    		FileUtils2.copyFile(originPath, originThum);
    		imageList.get(position).setThumbUrl(originThum);
    	}
		
    	// Brings the angle into the range 0..359 for the usual inputs, e.g. -90 gives (0 + 1) *
    	// 360 - 90 = 270 and 450 gives 90.
    	int degree = rotateAngle;
    	if(degree < 0){
    		//负角度换算为对应的正角度
    		degree = (-degree / 360 + 1) * 360 + degree;
    	}else {
    		degree = degree % 360;
    	}
		ImageUtils.writeRotateDegree(originThum, degree);
    }
	
	private void requestWaterMark() {
		LoadingHelper.getInstance().showLoading(PhotoFilterActivity.this, getString(R.string.ext_148), false, false);
		final Context context = getApplicationContext();
		// The returned id is kept so onDestroy can cancel this task if the screen closes first.
		requestId = AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
			@Override
			public void onFailure(Object returnValue, AbsException e) {
				LoadingHelper.getInstance().dismissLoading();
			}
			
			@Override
			public void run(Object returnValue) throws AbsException {
				try{
					// Canvas needs a mutable bitmap, so the drawing works on an editable RGB_565
					// copy; errors while drawing are caught and printed here, so they do not reach
					// onFailure.
					mBitmap = mBitmap.copy(Config.RGB_565, true);
					if (mBitmap == null) {
						return;
					}
					
					drawWaterMark(context);
		        }catch(Exception ex) {
		        	ex.printStackTrace();
		        }
			}
			
			@Override
			public void onSuccess(Object returnObj) {
				// Makes the saved sum rotateDegree + newRotateDegree come to zero, e.g. a stored
				// 90 becomes 90 + (-90) = 0, because the shown pixels already carry that turn.
				rotateDegree = newRotateDegree;
				newRotateDegree = -newRotateDegree;
				picImageView.setImageBitmap(mBitmap);
				LoadingHelper.getInstance().dismissLoading();
				saveAndFinish();
			}
		});
	}
	
	private void saveWaterMarkThumb() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Encodes to JPEG at quality 70 in memory and decodes it again, so the bitmap written to
		// the thumb path has that quality loss.
		this.mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		Bitmap finalBitmap = BitmapFactory.decodeStream(isBm, null, null);
		ImageUtils.saveBitmap(finalBitmap, newRotateDegree, imageList.get(position).getThumbUrl(), null);
	}
	
	private void saveAndFinish() {
		// After the last image is deleted the list is empty, so only the result intent is set.
		if (imageList != null && imageList.size() != 0) {
			String originPath = imageList.get(position).getOriginalUrl();
			File file  = new File(originPath);
	    	String fileName = file.getName();
	    	
	    	// Example: stored 90 and one left turn gives rotateDegree -90, so the item is set to
	    	// -90 + 90 = 0 and marked modified. With no turns, only the stored angle is written to
	    	// the thumb copy and modifiedIndex stays as it is.
	    	if (rotateDegree % 360 != 0) {
				modifiedIndex = position;
				imageList.get(position).setRotateDegree(rotateDegree + newRotateDegree);
				rotateAndSaveThumb(fileName, rotateDegree + newRotateDegree);
			}else if(newRotateDegree != 0) {
				rotateAndSaveThumb(fileName, newRotateDegree);
			}
		}
		setResultIntent();
		finish();
	}
	
	private void setResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("mdp", modifiedIndex);
		intent.putExtra("sl", imageList);
		setResult(Activity.RESULT_OK, intent);
	}
	
	/**
	 * Draws onto mBitmap in place, so mBitmap must already be mutable. Sizes scale from a
	 * 750-pixel-wide design: on a 1080-pixel-wide image small text is 1080 * 24 / 750 = 34.56 px
	 * and the name is 51.84 px. After drawing, the thumb file and the list entry are updated.
	 */
	private void drawWaterMark(final Context context) throws Exception {
		Canvas canvas = new Canvas(mBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(context.getResources().getColor(R.color.photo_watermark));
		
		float realWidth = mBitmap.getWidth();
		float realHeight = mBitmap.getHeight();
		
		//底部半透明矩形
		float squareHeight = getWaterMarkHeight(context, realWidth);
		// The band spans from this top edge to the image bottom, while text is laid out upward
		// from a baseline 18dp above the bottom.
		float waterMark_top_point = realHeight - squareHeight;
		float waterMark_bottom_point = realHeight - CameraUtil.dip2px(context, 18); //黑色背景有部分的间隔
		
		float realSmallTxtSize = realWidth * 24 / 750;
		canvas.drawRect(0, waterMark_top_point, realWidth, realHeight, paint);
		
 		//半透明区域内的所有文字都是白色
 		paint.setColor(Color.WHITE);

 		paint.setTextSize(realSmallTxtSize);
 		String currentDate = CurrentIdHelper.formatDate(new Date(ServerClock.getInstance().getServerTime()),
 				CurrentIdHelper.WATERMARK_DATE_FORMAT);
 				
 		//公司logo
         Bitmap logoBmp = ImageUtils.decodeResource(context, R.drawable.checkin_watermark_top_logo);
         // The logo is scaled toward 4.8% of the image height, e.g. 92.16 px on a 1920-pixel-tall
         // image, and drawn 24dp in from the top-left corner.
         float modifyLogoSize = realHeight * 0.12f * 0.4f;
         if (logoBmp != null) {
             logoBmp = ImageUitls.scaleBitmap(context, logoBmp,
            		 modifyLogoSize / logoBmp.getHeight() * 0.8f);
             canvas.drawBitmap(logoBmp, CameraUtil.dip2px(context, 24), CameraUtil.dip2px(context, 24), paint);
         }
         
         String modifiedLocation = getWaterMarkText(context, waterMarkLocation);
		boolean isEmpty = StringUtils2.isEmpty(modifiedLocation);
 		
 		// With location text, the date is lifted one line plus 7dp to make room for the location
 		// below it. Above the date come a short bar 2dp tall and then the user name.
 		if (!isEmpty) {
 			float dateSize = (float) Math.ceil(paint.getFontMetrics().bottom -
     				paint.getFontMetrics().top) + 0;
 			canvas.drawText(currentDate, CameraUtil.dip2px(context, 24), waterMark_bottom_point -
 					dateSize - CameraUtil.dip2px(context, 7), paint);
 			
 			float targetRectX = CameraUtil.dip2px(context, 24); //刚好是24dp
 			float targetRectY = waterMark_bottom_point - (dateSize * 2);
 			canvas.drawRect(targetRectX, targetRectY - CameraUtil.dip2px(context, 6) *
 					2 - CameraUtil.dip2px(context, 2), CameraUtil.dip2px(context, 24) * 2,
 					targetRectY - CameraUtil.dip2px(context, 6) * 2, paint);
 			
 			paint.setTextSize(realWidth * 36 / 750);
 			float userNameSize = targetRectY - CameraUtil.dip2px(context, 6) * 2 - CameraUtil.dip2px(context, 2);
 			canvas.drawText(Me.get().name, CameraUtil.dip2px(context, 24), userNameSize -
 					CameraUtil.dip2px(context, 12), paint);
		    
 			TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
 			textPaint.setTextSize(realSmallTxtSize);
			// Wraps the location to the image width minus the 24dp left margin, so long addresses
			// run onto several lines.
			StaticLayout layout = new StaticLayout(modifiedLocation, textPaint,
					 (int)(realWidth - CameraUtil.dip2px(context, 24)) , Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
 			canvas.translate(CameraUtil.dip2px(context, 24),
 					waterMark_bottom_point - CameraUtil.dip2px(context, 12) * realWidth / 750);
 			layout.draw(canvas);
 			canvas.translate(0, 0);
 		}else {
 			// Without location text the date sits just 6dp above the baseline, and the bar and
 			// name move down by one text line.
 			float dateSize = (float) Math.ceil(paint.getFontMetrics().bottom -
     				paint.getFontMetrics().top) + 0;
 			canvas.drawText(currentDate, CameraUtil.dip2px(context, 24), waterMark_bottom_point -
 					CameraUtil.dip2px(context, 6), paint);
 			
 			float targetRectX = CameraUtil.dip2px(context, 24); //刚好是24dp
 			float targetRectY = waterMark_bottom_point - dateSize;
 			canvas.drawRect(targetRectX, targetRectY - CameraUtil.dip2px(context, 6) -
 					CameraUtil.dip2px(context, 2), CameraUtil.dip2px(context, 24) * 2,
 					targetRectY - CameraUtil.dip2px(context, 6), paint);
 			
 			paint.setTextSize(realWidth * 36 / 750);
 			float userNameSize = targetRectY - CameraUtil.dip2px(context, 6) - CameraUtil.dip2px(context, 2);
 			canvas.drawText(Me.get().name, CameraUtil.dip2px(context, 24), userNameSize -
 					CameraUtil.dip2px(context, 12), paint);
 		}

 		canvas.save();
        canvas.restore();
 		
 		//回写地理位置到SD卡
 		saveWaterMarkThumb();
 		String thumb = ImageUtils.compressImage(imageList.get(position).getThumbUrl());
 		// compressImage may return null; then the thumb URL and size are left as they were.
 		if (thumb != null) {
 			//查询SD卡上的图片的size变化
 			imageList.get(position).setSize(new File(thumb).length());
 			imageList.get(position).setThumbUrl(thumb);
 		}
 		
 		//资源回收
 		if (logoBmp != null) {
             logoBmp.recycle();
 		}
	}
	
	/**
	 * Band height is 55dp of fixed gaps (18 + 3 * 6 + 2 + 17) plus one name line and two small
	 * text lines. Line heights are measured with the same 36/750 and 24/750 sizes that
	 * drawWaterMark uses, so the band fits the text.
	 */
	private float getWaterMarkHeight(Context context, float realWidth) {
		float height = CameraUtil.dip2px(context, 18) + CameraUtil.dip2px(context, 6) * 3
				+ CameraUtil.dip2px(context, 2);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setARGB(100, 0x00, 0x00, 0x00);
		
		paint.setTextSize(realWidth * 36 / 750);
		float bigTxtSize = (float) Math.ceil(paint.getFontMetrics().bottom
				- paint.getFontMetrics().top) + 0;
		height += bigTxtSize;
		
		paint.setTextSize(realWidth * 24 / 750);
		float smallTxtSize = (float) Math.ceil(paint.getFontMetrics().bottom
				- paint.getFontMetrics().top) + 0;
		height += smallTxtSize * 2;
		height += CameraUtil.dip2px(context, 17);
		return height;
	}
	
	/**
	 * "from_inner" and "from_amend" add a prefix to the location. "from_not_network" replaces it
	 * entirely. "from_feedback" treats the value as a status code and maps it to a fixed string,
	 * using the generic text for unknown codes; any other source returns it unchanged.
	 */
	private String getWaterMarkText(Context context, String modifiedLocation) {
		if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_inner")) { //考勤地点内
			modifiedLocation = context.getString(R.string.water_mark_inner_text) + modifiedLocation;
		}else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_amend")) {
			modifiedLocation = context.getString(R.string.water_mark_outter_text) + modifiedLocation;
		}else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_not_network")) {
			modifiedLocation = context.getString(R.string.water_mark_notnetwork_text);
		}else if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_feedback")) {
			int strId = R.string.water_mark_else_text;
			if ("LATE".equalsIgnoreCase(modifiedLocation)) {
				strId = R.string.water_mark_late_text;
			}else if ("EARLYLEAVE".equalsIgnoreCase(modifiedLocation)) {
				strId = R.string.water_mark_earlyleave_text;
			}else if ("NOTCLOCKIN_MORNING".equalsIgnoreCase(modifiedLocation)) {
				strId = R.string.water_mark_notclockin_morning_text;
			}else if ("NOTCLOCKIN_AFTERNOON".equalsIgnoreCase(modifiedLocation)) {
				strId = R.string.water_mark_notclockin_afternoon_text;
			}else if ("ABSENCE".equalsIgnoreCase(modifiedLocation)) {
				strId = R.string.water_mark_absence_text;
			}
			modifiedLocation = context.getString(strId);
		}
		return modifiedLocation;
	}
	
	/**
	 * Removes both the copy in the image directory with the same file name and the original file
	 * itself.
	 */
	private void deleteImageFiles(File file) {
		String fileName = file.getName();
		String thumbPath = PathUtils.getImageDir() + fileName;
		File thumbFile = new File(thumbPath);
		if (thumbFile.exists()) {
			thumbFile.delete();
		}
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	
	@Override
    public void finish() {
		super.finish();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo_filter);
		
		initData();

		// A stored angle is applied to the pixels once here and rotateDegree is reset to 0. From
		// then on it counts only user turns, while newRotateDegree keeps the stored angle.
		this.rotateDegree = imageList.get(position).getRotateDegree();
		this.newRotateDegree = rotateDegree;
		picImageView = (ImageView) findViewById(R.id.imgPicFilter);
		mBitmap = ImageUtils.loadBitmap(getApplicationContext(), imageList.get(position).getThumbUrl());
		
		if (rotateDegree % 360 != 0) {
			//根据角度先旋转一下
			mBitmap = ImageUtils.rotateBitmap(rotateDegree, mBitmap);
			rotateDegree = 0;
		}
		picImageView.setImageBitmap(mBitmap); 

		//保存并退出
		saveButton = (ImageView) findViewById(R.id.img_save);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		
		turnLeftButton = (ImageView) findViewById(R.id.ib_turn_left);
		turnLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rotated copy replaces mBitmap and the old one is recycled, so each later
				// turn starts from the latest shown image.
				Bitmap bitmap = Bitmap.createBitmap(mBitmap);
				bitmap = ImageUtils.rotateBitmap(-90, bitmap);
				rotateDegree = rotateDegree - 90;
				picImageView.setImageBitmap(bitmap);
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				mBitmap = bitmap; //给mBitmap赋值
			}
		});
		
		turnRightButton = (ImageView) findViewById(R.id.ib_turn_right);
		turnRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = Bitmap.createBitmap(mBitmap);
				bitmap = ImageUtils.rotateBitmap(90, bitmap);
				rotateDegree = rotateDegree + 90;
				picImageView.setImageBitmap(bitmap);
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				mBitmap = bitmap; //给mBitmap赋值
			}
		});
		
		// createBitmap would fail on a null bitmap, so turning is disabled when the thumb did not
		// load.
		if (mBitmap == null) {
			turnLeftButton.setEnabled(false);
			turnRightButton.setEnabled(false);
		}
		
		deleteButton = (ImageView) findViewById(R.id.img_delete);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletedFlag = true;
				if (nextBitmap != null && !nextBitmap.isRecycled()) {
					//做内存的回收操作
					nextBitmap.recycle();
				}
				
				// Deleting the only image clears the list and returns right away with
				// modifiedIndex -1.
				if (imageList.size() == 1) {
					modifiedIndex = -1;
					deleteImageFiles(new File(imageList.get(0).getOriginalUrl()));
					imageList.clear();
					saveAndFinish();
					return;
				}
				
				// Shows the neighbour that keeps its place after removal. At position 0 it is item
				// 1, which becomes item 0; elsewhere it is the previous item. Example: three
				// images at position 2 show item 1, item 2 is removed and position becomes 1.
				if (position == 0) {
					nextBitmap = ImageUtils.loadBitmap(getApplicationContext(), imageList.get(1).getThumbUrl());
					// The neighbour's angle is set up the same way as in onCreate: applied to its
					// pixels, with rotateDegree reset and newRotateDegree holding the stored
					// angle.
					newRotateDegree = rotateDegree = imageList.get(1).getRotateDegree();
					if (rotateDegree % 360 != 0) {
						nextBitmap = ImageUtils.rotateBitmap(rotateDegree, nextBitmap);
						if (mBitmap != null) {
							mBitmap.recycle();
							mBitmap = null;
						}
						mBitmap = nextBitmap;
						rotateDegree = 0;
						picImageView.setImageBitmap(mBitmap);
					}else {
						mBitmap = nextBitmap;
						picImageView.setImageBitmap(nextBitmap);
					}
					
					deleteImageFiles(new File(imageList.get(0).getOriginalUrl()));
					imageList.remove(0);
					position = 0;
				}else {
					int index = position - 1;
					nextBitmap = ImageUtils.loadBitmap(getApplicationContext(), imageList.get(index).getThumbUrl());
					newRotateDegree = rotateDegree = imageList.get(index).getRotateDegree();
					if (rotateDegree % 360 != 0) {
						nextBitmap = ImageUtils.rotateBitmap(rotateDegree, nextBitmap);
						if (mBitmap != null) {
							mBitmap.recycle();
							mBitmap = null;
						}
						mBitmap = nextBitmap;
						rotateDegree = 0;
						picImageView.setImageBitmap(mBitmap);
					}else {
						mBitmap = nextBitmap;
						picImageView.setImageBitmap(nextBitmap);
					}
					
					deleteImageFiles(new File(imageList.get(position).getOriginalUrl()));
					imageList.remove(position);
					position = index;
				}
			}
		});
		
		// Starts the watermark task right away; it ends the activity itself when it succeeds.
		if ("waterMark".equals(fromWhere)) {
			try {
				requestWaterMark();
			} catch (Exception e) {
				ToastUtils.showToast(PhotoFilterActivity.this, getString(R.string.ext_149));
			}
    	}
	}
	
	@Override
	protected void onDestroy() {
		// Frees the shown bitmap, hides any loading dialog left open and cancels the watermark
		// task by its id.
		if (this.mBitmap != null && !this.mBitmap.isRecycled()) {
			this.mBitmap.recycle();
		}
		mBitmap = null;
		LoadingHelper.getInstance().dismissLoading();
		AsyncExecutor.getInstance().cancel(requestId);
		super.onDestroy();
	}
	
	/**
	 * 实现手机返回键的监听，退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Without a delete, Back leaves with no result set, so turns made here are not saved.
			if (deletedFlag) {
				saveAndFinish();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
