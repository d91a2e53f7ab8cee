/*
 * Shows a full-screen, swipeable viewer for one or more images passed in an Intent, and adds
 * per-page buttons and a bottom action menu. The static launch helpers put extras that onCreate
 * reads back. onCreate turns either a list of Picture objects or a list of ImageInfo records into
 * PictureFile entries for KDGalleryView, and initViews and onItemChanged then set which buttons
 * show for the current page. The more button or a long press builds the menu from dialogItemMap,
 * shows it at once, and adds a QR code entry if a later scan of the image finds a code. The edit
 * entry downloads the original, opens the editor and then the forwarding picker. Cancelling the
 * picker returns to the editor. A withdraw event either closes the viewer or removes the withdrawn
 * image.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.integration.ImageCacheHelper;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.config.AppConfig;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.im.forward.ChatMessageForwarder;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.galvonex.common.util.DeviceUtils;
import com.galvonex.meeting.live.busi.ing.callback.RotationObserver;
import com.galvonex.qrcode.ScanResult;
import com.galvonex.scan.callback.ScanResultListener;
import com.galvonex.scan.decode.QrCodeScanner;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.TopInsetHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

/**
 * Acts as click listener for the more, original and group-files buttons, and as the gallery's
 * page-change and long-press listener.
 */
public class MultiImagesFrameActivity extends MelveNixFragmentActivity implements View.OnClickListener,
		KDGalleryView.OnItemChangeListener {
	/**
	 * Account id passed to ImageUtils when image URLs are built and when the original-image cache
	 * is checked; it is only read from the Intent in ImageInfo mode.
	 */
	private String publicId;
	/**
	 * Gallery entries in display order; when imageInfos is built, entry i of both lists describes
	 * the same image.
	 */
	private List<BMediaFile> mediaFiles = null;
	private KDGalleryView galleryView;
	private boolean showButtons;
	private boolean showIndex;
	private int currentIndex = 0;
	private boolean fromColleague = false;
	private boolean fromUserInfo = false;
	private boolean pendingFlag = false;
	private ArrayList<Picture> pictures;
	private boolean fromJsBridge;// 判断是否来自jsbridge调用

	private int requestId;
	private int pageIndex = -1;

	private String groupId;

	private DialogBottom dialogBottom;
	/**
	 * Maps a menu string resource to a pair of (sort key, string resource); the sort keys 0 to 5
	 * fix the order of the menu entries whatever order they were added in.
	 */
	private Map<Integer, Pair<Integer, Integer>> dialogItemMap = new HashMap<>();
	/**
	 * Entries of the menu being built or shown; showPopupMenu and updateDialogItems rebuild it,
	 * and showMenuDialog and updateDialogItems sort it.
	 */
	private List<Pair<Integer, Integer>> dialogItems;
	private boolean showOriginal;
	/**
	 * Text of the last QR code found in the current image; the QR menu entry passes it to
	 * parseQrCode.
	 */
	private String qrCodeText;
	private boolean showColleagueButton;
	private RotationObserver rotationObserver;
	private boolean showOriginalButton;
	private boolean readOnly;

	// 来自网络的图片缩率图，原图或者大图，和本地地址
	private ArrayList<ImageInfo> imageInfos;

	/**
	 * Turns an image URL into the file name used under the image cache directory, so showPopupMenu
	 * can look for an already downloaded copy.
	 */
	FileNameGenerator fileNameGenerator = new DefaultFileNameGenerator();
	private WithdrawMsgListener withdrawListener = new WithdrawMsgListener();

	/**
	 * Kept static so the edited file is still known when the forwarding picker returns, and the
	 * editor can be reopened with it.
	 */
	private static File editedImageFile;

	/**
	 * Shows the menu right away, then scans the file at path for a QR code; the menu only gains
	 * its QR entry later, through updateDialogItems.
	 */
	private void decodeQrCode(String path, final int index) {
		showMenuDialog(index);
		ScanResultListener listener = new ScanResultListener() {
			private boolean pendingRescan = false;

			@Override
			public void onResultSuccess(int requestCode, Object obj) {
				AppLog.d("MultiImagesFrameActivity",
						"onResultSuccess" + obj);
				// 如果是当前选中页则更新菜单项
				if (galleryView.getCurrentItem() == index) {
					updateDialogItems(index, obj);
				}
				// A null result means no code was found in the file, so the bitmap on screen is
				// tried as a second source.
				if (obj == null) {
					decodeCurrentImage(index);
				}
			}

			@Override
			public void onRescanCode() {
				AppLog.d("MultiImagesFrameActivity", "onRescanCode");
			}

			@Override
			public void onResultFail(String msg) {
				AppLog.d("MultiImagesFrameActivity", "onResultFail"
						+ msg);
				decodeCurrentImage(index);
			}
		};

		QrCodeScanner.fromPath(path).execute(listener);
	}

	/**
	 * Follows the system auto-rotate setting: with auto-rotate on, the activity turns with the
	 * sensor, otherwise its orientation is locked.
	 */
	private void initRotationObserver() {
		rotationObserver = new RotationObserver(this) {
			@Override
			public void onAutoRotateChanged(boolean autoRotateEnabled) {
				setRequestedOrientation(autoRotateEnabled ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		};
		// Paired with the second switchObserver call in onDestroy.
		rotationObserver.switchObserver();
	}

	private void initViews() {
		galleryView = (KDGalleryView) findViewById(R.id.gallery);
		if (fromUserInfo) {// 来自个人信息界面
			galleryView.getMulti_images_frame_root().setBackgroundColor(
					getResources().getColor(R.color.full_black));
		}
		// Styles the more button, original button and index label the same way: same text colour,
		// pixel text size and background.
		galleryView.moreButton.setText(getString(R.string.more));
		galleryView.moreButton.setTextColor(getResources().getColor(R.color.fc6));
		galleryView.moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.common_font_fs6));
		galleryView.moreButton.setBackgroundResource(R.drawable.pic_frame_background);
		galleryView.originalButton
				.setText(getString(R.string.see_original_picture));
		galleryView.originalButton.setTextColor(getResources().getColor(R.color.fc6));
		galleryView.originalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.common_font_fs6));
		galleryView.originalButton
				.setBackgroundResource(R.drawable.pic_frame_background);

		galleryView.indexText
				.setTextColor(getResources().getColor(R.color.fc6));
		galleryView.indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.common_font_fs6));
		galleryView.indexText
				.setBackgroundResource(R.drawable.pic_frame_background);

		galleryView.moreButton.setOnClickListener(this);
		galleryView.originalButton.setOnClickListener(this);
		galleryView.groupFilesButton.setOnClickListener(this);
		galleryView.setImageLoader(new KDGalleryView.GalleryImageLoader() {
			@Override
			public void load(Context context, String path, android.widget.ImageView view) {
				ImageLoader.loadImage(context, path, view);
			}
		});
		galleryView.setOnItemChangeListener(this);

		// The visibility rules below run in order and later ones override earlier ones, so
		// readOnly, checked last, always hides the more button.
		if (!showButtons) {
			galleryView.moreButton.setVisibility(View.GONE);
			galleryView.originalButton.setVisibility(View.GONE);
		}
		if (!showIndex) {
			galleryView.indexText.setVisibility(View.GONE);
		}
		// With the original button on, imageInfos is rebuilt from the gallery entries. An
		// ImageInfo stored under tag 1 is reused; otherwise a new one is filled from the
		// PictureFile.
		if (showOriginalButton) {
			galleryView.moreButton.setVisibility(View.GONE);
			galleryView.originalButton.setVisibility(View.VISIBLE);
			imageInfos = new ArrayList<ImageInfo>();
			for (int i = 0; i < mediaFiles.size(); i++) {
				PictureFile pictureFile = (PictureFile) mediaFiles.get(i);
				ImageInfo temp = new ImageInfo();
				if (pictureFile.getTag(1) != null) {
					temp = (ImageInfo) pictureFile.getTag(1);

				} else {
					temp.mSmallUrl = pictureFile.getImgThumbUrl();
					temp.mUrl = pictureFile.getPath();
					temp.mContentType = pictureFile.getMime();
				}
				imageInfos.add(temp);
			}
			// Marks every image as from the server and takes idOnServer as the last path segment
			// of mUrl; for example ".../files/abc123" gives "abc123". URLs without "/" keep their
			// idOnServer.
			for (int i = 0; i < mediaFiles.size(); i++) {
				imageInfos.get(i).fromServer = 1;
				if (!TextUtils.isEmpty(imageInfos.get(i).mUrl)
						&& imageInfos.get(i).mUrl.contains("/")) {
					String tempTime = imageInfos.get(i).mUrl;
					String[] stime = tempTime.split("/");
					imageInfos.get(i).idOnServer = stime[stime.length - 1];
				}
			}
		}
		if (showOriginal) {
			galleryView.moreButton.setVisibility(View.GONE);
			galleryView.originalButton.setVisibility(View.VISIBLE);
		}

		// 来自jsbridge的情况，处理toolbar显示
		if (fromJsBridge && showButtons) {
			galleryView.moreButton.setVisibility(View.VISIBLE);
			imageInfos = new ArrayList<ImageInfo>();
			for (int i = 0; i < mediaFiles.size(); i++) {
				PictureFile pictureFile = (PictureFile) mediaFiles.get(i);
				ImageInfo temp = new ImageInfo();
				if (pictureFile.getTag(1) != null) {
					temp = (ImageInfo) pictureFile.getTag(1);

				} else {
					temp.mSmallUrl = pictureFile.getImgThumbUrl();
					temp.mUrl = pictureFile.getPath();
					temp.mContentType = pictureFile.getMime();
					temp.mSize = pictureFile.getSize();
				}
				imageInfos.add(temp);
			}
			for (int i = 0; i < mediaFiles.size(); i++) {
				// fromServer -1 here keeps loadOriginalImage off the server download URL, so it
				// takes the JS bridge original_pic branch instead.
				imageInfos.get(i).fromServer = -1;
				imageInfos.get(i).isGifType = "image/gif".equals(pictures.get(i).contentType) ? 1 : 0;
			}
		}
		// The group files button only appears when a group id came in the Intent.
		if (!TextUtils.isEmpty(groupId)) {
			galleryView.groupFilesButton.setVisibility(View.VISIBLE);
		}

		// Data and start page are set after the visibility setup above.
		galleryView.setData(mediaFiles);
		galleryView.setCurrentIndex(currentIndex);
		if (readOnly) {
			galleryView.moreButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the chat files screen for groupId, with tab_position set to 2.
	 */
	private void openGroupFiles() {
		Intent intent = new Intent(this, ChatFilesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("extra_groupid", groupId);
		bundle.putInt("tab_position", 2);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the editor opened by openImageEditor. When the edited image has a save path,
		// it is sent to the forwarding picker as an ACTION_SEND stream with multi-forwarding
		// turned off.
		if (requestCode == 106) {// 图片编辑返回
			if (resultCode == RESULT_OK) {
				Uri resultUri = data.getParcelableExtra("IMAGE_URI");
				if (resultUri != null
						&& !TextUtils.isEmpty(resultUri.getPath())) {
					if (data.hasExtra("IMAGE_SAVE_PATH")
							&& !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
						Intent forwardIntent = new Intent(MultiImagesFrameActivity.this, ForwardingSelectActivity.class);
						forwardIntent.setAction(Intent.ACTION_SEND);
						// Stored before the picker starts, so that a cancelled pick (request 107)
						// can reopen the editor with this same file.
						editedImageFile = new File(data.getStringExtra("IMAGE_SAVE_PATH"));
						forwardIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(editedImageFile));
						forwardIntent.putExtra(
								"is_show_multi_forwarding",
								false);
						startActivityForResult(forwardIntent,
								107);
					}
				}
			}
		} else if (requestCode == 107) {// 转发选择返回
			// Any result other than OK from the picker sends the user back to editing the saved
			// file, for as long as an edited file is remembered.
			if (resultCode != Activity.RESULT_OK && editedImageFile != null) {
				//退回到图片编辑
				openImageEditor(editedImageFile);
			}
		}
	}

	/**
	 * Builds the menu for the current page. It returns without a menu when there are no ImageInfo
	 * records, the index is past their end, or the image is a secure file.
	 */
	private void showPopupMenu() {
		final int index = galleryView.getCurrentItem();

		if (imageInfos == null || imageInfos.size() - 1 < index) {
			return;
		}

		// 密信文件不弹出菜单
		if (imageInfos.get(index).isSecFile) {
			return;
		}

		dialogBottom = new DialogBottom(this);

		dialogItems = new ArrayList<>();

		// The entries that forward and collect the image are only offered for images marked
		// fromServer == 1. The collect entry also needs showColleagueButton.
		if (1 == imageInfos.get(index).fromServer) {
			dialogItems.add(dialogItemMap.get(R.string.titlebar_popupwinodw_item_zf));
			if (showColleagueButton) {
				dialogItems.add(dialogItemMap.get(R.string.titlebar_popupwinodw_item_sc));
			}
		}

		// Looks first for the image in the cache directory under the generated file name, then
		// asks ImageCacheHelper. The result decides whether a QR scan of a file is possible.
		String imgPath = PathUtils.getImageCacheDir() + fileNameGenerator.generate(imageInfos.get(index).mUrl);

		File imageFile = new File(imgPath);
		if (!imageFile.exists()) {
			imageFile = ImageCacheHelper.getCachedImageFile(this, imageInfos.get(index).mUrl);
		}

		//查看模式下不显示编辑和保存图片的按钮
		if (!readOnly) {
			dialogItems.add(dialogItemMap.get(R.string.edit_img));
			dialogItems.add(dialogItemMap.get(R.string.save_to_local));
		}

		dialogItems.add(dialogItemMap.get(R.string.btn_dialog_cancel));

		// Cancel is always added, so a size of 1 means no real action. For example, readOnly with
		// fromServer 0 leaves only cancel, and no menu is shown.
		if (dialogItems.size() <= 1) {
			return;
		}

		// With a cached file the menu shows at once and a QR scan starts; without one the menu
		// shows with no QR entry.
		if (imageFile != null && imageFile.exists()) {
			decodeQrCode(imageFile.getAbsolutePath(), index);
		} else {
			showMenuDialog(index);
		}
	}

	/**
	 * Opens the viewer over ImageInfo records at position, not from a colleague context, with the
	 * collect entry allowed.
	 */
	public static void launch(Activity activity, String publicId,
			ArrayList<ImageInfo> imageInfos, int position) {
		launchFromColleague(activity, publicId, imageInfos, position, false);

	}

	/**
	 * Same as launchWithColleagueButton with the collect entry allowed.
	 */
	public static void launchFromColleague(Activity activity, String publicId,
			ArrayList<ImageInfo> imageInfos, int position,
			boolean fromColleague) {
		launchWithColleagueButton(activity, publicId, imageInfos, position,
				fromColleague, true);
	}

	/**
	 * Like launchWithColleagueButton but also passes a group id, which makes the group files
	 * button visible. It sets no show_colleague_btn extra, and onCreate's default for that extra
	 * is true.
	 */
	public static void launchWithGroup(Activity activity, String publicId,
			ArrayList<ImageInfo> imageInfos, int position,
			boolean fromColleague, String groupId) {
		Intent intent = new Intent();
		intent.setClass(activity, MultiImagesFrameActivity.class);
		intent.putExtra("extra_publicId", publicId);
		intent.putExtra("extra_imageinfo_list",
				imageInfos);
		intent.putExtra("extra_forward_isfromcolleague",
				fromColleague);
		if (!TextUtils.isEmpty(groupId)) {
			intent.putExtra("intent_group_id", groupId);
		}
		intent.putExtra("click_positon", position);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
	}

	/**
	 * Combines the group id of launchWithGroup with an explicit choice of whether the collect
	 * entry is offered.
	 */
	public static void launchWithGroupAndButton(Activity activity,
																							String publicId,
																							ArrayList<ImageInfo> imageInfos,
																							int position,
																							boolean fromColleague,
																							String groupId,
																							boolean showColleagueButton) {
		Intent intent = new Intent();
		intent.setClass(activity, MultiImagesFrameActivity.class);
		intent.putExtra("extra_publicId", publicId);
		intent.putExtra("extra_imageinfo_list", imageInfos);
		intent.putExtra("extra_forward_isfromcolleague", fromColleague);
		if (!TextUtils.isEmpty(groupId)) {
			intent.putExtra("intent_group_id", groupId);
		}
		intent.putExtra("show_colleague_btn", showColleagueButton);
		intent.putExtra("click_positon", position);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
	}

	/**
	 * Extra keys here match the ones onCreate reads; the position key is spelled "click_positon"
	 * at both ends.
	 */
	public static void launchWithColleagueButton(Activity activity,
			String publicId, ArrayList<ImageInfo> imageInfos, int position,
			boolean fromColleague, boolean showColleagueButton) {
		Intent intent = new Intent();
		intent.setClass(activity, MultiImagesFrameActivity.class);
		intent.putExtra("extra_publicId", publicId);
		intent.putExtra("extra_imageinfo_list",
				imageInfos);
		intent.putExtra("extra_forward_isfromcolleague",
				fromColleague);
		intent.putExtra("show_colleague_btn", showColleagueButton);
		intent.putExtra("click_positon", position);
		activity.startActivity(intent);
		activity.overridePendingTransition(
				R.anim.activity_in_from_right,
				R.anim.hold);
	}

	/**
	 * Opens one image by URL in Picture mode with no more button and no index label.
	 * showOriginalBtn decides whether the original button is forced visible on every page. An
	 * empty URL opens nothing.
	 */
	public static void launchOriginalPicture(Activity act, String oriPic,
			boolean showOriginalBtn) {
		if (TextUtils.isEmpty(oriPic)) {
			return;
		}
		Picture pic = new Picture();
		pic.original_pic = oriPic;
		// 默认按jpg类型
		pic.contentType = "image/jpg";
		List<Picture> pics = new ArrayList<Picture>(1);
		pics.add(pic);
		Intent intent = new Intent(act, MultiImagesFrameActivity.class);
		intent.putExtra("click_positon", 0);
		intent.putExtra("pictures", (Serializable) pics);
		intent.putExtra("extra_buttons", false);
		intent.putExtra("extra_index", false);
		intent.putExtra("extra_ori_btn", showOriginalBtn);
		act.startActivity(intent);
	}

	/**
	 * Opens ImageInfo records with the buttons off, then show_original forces the original button
	 * on and the more button off. showButtons is false here, so onItemChanged first hides both
	 * buttons and then shows the original button again.
	 */
	public static void launchShowOriginal(Context ctx, String publicId,
			ArrayList<ImageInfo> imageInfos, int index) {
		Intent intent = new Intent();
		intent.setClass(ctx, MultiImagesFrameActivity.class);
		intent.putExtra("extra_publicId", publicId);
		intent.putExtra("extra_imageinfo_list",
				imageInfos);
		intent.putExtra("extra_forward_isfromcolleague",
				false);
		intent.putExtra("extra_buttons", false);
		intent.putExtra("show_colleague_btn", false);
		intent.putExtra("click_positon", index);
		intent.putExtra("show_original",
				true);
		ctx.startActivity(intent);
	}

	/**
	 * 从网络上加载进来的显示原图img
	 *
	 * @param openEditor:是否直接进入编辑模式
	 */
	private void loadOriginalImage(final boolean openEditor) {
		// Picks the download URL for the current page. The default comes from
		// ImageUtils.buildImageUrl with zero sizes; server images use the legacy download URL with
		// "original", and JS bridge images use their original_pic.
		if (null == imageInfos) {
			return;
		}
		int currentPosition = galleryView.getCurrentItem();
		String url = ImageUtils.buildImageUrl(0, imageInfos.get(currentPosition).isGifType, publicId, imageInfos.get(currentPosition).idOnServer, 0, 0);
		if (imageInfos.get(galleryView.getCurrentItem()).fromServer == 1) {
			url = YzjRemoteUrlAssembler.buildLegacyFileDownloadUrl(imageInfos.get(currentPosition).idOnServer, "original");
		} else if (fromJsBridge) {
			url = pictures.get(currentPosition).original_pic;
		}
		if (mediaFiles != null) {
			// The gallery entry's path is replaced by the original URL before downloading. For JS
			// bridge pages, onItemChanged compares this path with original_pic to decide the
			// button is no longer needed.
			mediaFiles.get(galleryView.getCurrentItem()).setPath(url);
			ImageLoader.downloadImage(MelvenixApplication.getContext(), url, new ImageLoader.DownloadCallback() {
				@Override
				public void onProgress(long byteReadyed, long totalSize) {
					// Shows progress as a percentage of the larger of total and bytes read, so it
					// never shows more than 100%. For example, 512 of 2048 bytes shows "25.0%",
					// and 300 read with a reported total of 200 shows "100.0%".
					galleryView.originalButton
							.setText(String.format("%.1f%%", 100
									* byteReadyed
									/ (float) (totalSize < byteReadyed ? byteReadyed
											: totalSize)));
				}

				@Override
				public void onFailed() {

				}

				@Override
				public void onStart() {
					galleryView.originalButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResourceReady(final File resource) {
					((MPTouchImageView) galleryView.getCurrentView()).setOriginalPath(resource);
					if (openEditor) {
						openImageEditor(resource);
					}
				}

				@Override
				public void onFinish() {
					// Shows the done text, then hides the button one second later; INVISIBLE keeps
					// its layout space.
					galleryView.originalButton.setText(R.string.has_done);
					galleryView.originalButton.postDelayed(new Runnable() {

						@Override
						public void run() {
							galleryView.originalButton
									.setVisibility(View.INVISIBLE);
						}
					}, 1000);
				}
			});
			galleryView.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == galleryView.moreButton) {
			showPopupMenu();
		} else if (v == galleryView.originalButton) {
			loadOriginalImage(false);
		} else if (v == galleryView.groupFilesButton) {
			openGroupFiles();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Full screen: the window flag below hides the status bar, so no status bar style is set.
		super.onCreate(savedInstanceState);
		// The layout is set first because the rotation observer and the later findViewById in
		// initViews need the window ready; the full-screen flag hides the status bar.
		setContentView(R.layout.activity_multiimage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initRotationObserver();
		// The start page defaults to -1 when no position extra is present.
		currentIndex = getIntent().getIntExtra("click_positon", -1);
		fromUserInfo = getIntent().getBooleanExtra(
				"intent_is_from_userinfo", false);
		fromJsBridge = getIntent().getBooleanExtra("extra_from_js_bridge", false);
		groupId = getIntent().getStringExtra("intent_group_id");
		showColleagueButton = getIntent().getBooleanExtra("show_colleague_btn", true);
		// 参数、起始位置等初始化
		pictures = (ArrayList<Picture>) getIntent().getSerializableExtra("pictures");
		// Picture mode is used only when the list is not empty and has a non-null entry at the
		// start index; otherwise the ImageInfo list extra is tried.
		if (pictures != null && !pictures.isEmpty()
				&& pictures.size() > currentIndex
				&& pictures.get(currentIndex) != null) {
			ArrayList<BMediaFile> files = new ArrayList<>();
			for (Picture temp : pictures) {
				PictureFile pictureFile = new PictureFile();
				pictureFile.setSize(temp.size_pic);
				pictureFile.setDisplayName(temp.fileName);

				// A picture with no thumbnail shows its original URL directly. Each entry carries
				// the open token as headers for loading.
				pictureFile
						.setPath(TextUtils.isEmpty(temp.thumbnail_pic) ? temp.original_pic
								: temp.thumbnail_pic);
				pictureFile.setImgThumbUrl(temp.thumbnail_pic);
				pictureFile.setMime(temp.contentType);
				pictureFile.setHeaders(OpenTokenManager.getInstance().getOpenToken());
				files.add(pictureFile);
			}
			mediaFiles = files;
		} else {
			publicId = getIntent().getStringExtra(
					"extra_publicId");
			imageInfos = (ArrayList<ImageInfo>) getIntent()
					.getSerializableExtra(
							"extra_imageinfo_list");
			// In ImageInfo mode each record's URLs are rebuilt. The content type is gif or png
			// from isGifType, and the URL builder gets 1 instead of isGifType when the original is
			// already cached, so the cached original is used.
			if (null != imageInfos && imageInfos.size() > 0) {
				ArrayList<BMediaFile> files = new ArrayList<BMediaFile>();
				for (ImageInfo info : imageInfos) {
					info.mContentType = (info.isGifType == 1) ? "image/gif" : "image/png";
					int index = info.isGifType;
					if (ImageUtils.hasOriginalCache(publicId, info.idOnServer, info.fromServer, info.isGifType)) {
						index = 1;
					}
					info.mUrl = ImageUtils
							.buildImageUrl(info.fromServer,
									index, publicId, info.idOnServer, ImageController.screenSize.x,
									ImageController.screenSize.y);
					// The thumbnail always comes from the legacy download URL with "w280",
					// whatever mUrl was given.
					info.mSmallUrl = YzjRemoteUrlAssembler
							.buildLegacyFileDownloadUrl(info.idOnServer, "w280");
					PictureFile pictureFile = new PictureFile();
					// The ImageInfo is kept on the gallery entry under tag 1. initViews and the
					// withdraw listener read it back from there.
					pictureFile.setTag(1, info);// 记录原始对象

					String path;
					// A local path wins for both thumbnail and display path. Otherwise mUrl is
					// shown, or the thumbnail when mUrl is empty.
					if (!TextUtils.isEmpty(info.localPath)) {
						pictureFile.setImgThumbUrl(info.localPath);
						path = info.localPath;
					} else {
						pictureFile.setImgThumbUrl(info.mSmallUrl);
						path = TextUtils.isEmpty(info.mUrl) ? info.mSmallUrl
								: info.mUrl;
					}
					pictureFile.setPath(path);
					pictureFile.setMime(info.mContentType);
					pictureFile.setHeaders(OpenTokenManager.getInstance().getOpenToken());
					files.add(pictureFile);
				}
				mediaFiles = files;
			} else {
				// With neither input list, the activity closes before any view setup.
				finish();
				return;
			}
		}

		showButtons = getIntent().getBooleanExtra("extra_buttons", true);
		showIndex = getIntent().getBooleanExtra("extra_index", true);
		fromColleague = getIntent().getBooleanExtra(
				"extra_forward_isfromcolleague", false);
		showOriginalButton = getIntent().getBooleanExtra("extra_ori_btn", false);
		showOriginal = getIntent().getBooleanExtra("show_original", false);
		readOnly = getIntent().getBooleanExtra("extra_read_only", false);
		// The button flags are read before initViews, which depends on all of them.
		initViews();

		// Unregistered in onDestroy; until then, withdraw events can change the gallery list.
		EventBus.register(withdrawListener);

		dialogItemMap.put(R.string.titlebar_popupwinodw_item_zf, new Pair<>(0, R.string.titlebar_popupwinodw_item_zf));
		dialogItemMap.put(R.string.titlebar_popupwinodw_item_sc, new Pair<>(1, R.string.titlebar_popupwinodw_item_sc));
		// Edit and save entries go into the map only when not read-only, matching the readOnly
		// checks that add them to dialogItems, so no null pair reaches a menu.
		if (!readOnly) {
			dialogItemMap.put(R.string.edit_img, new Pair<>(2, R.string.edit_img));
			dialogItemMap.put(R.string.save_to_local, new Pair<>(3, R.string.save_to_local));
		}
		dialogItemMap.put(R.string.btn_dialog_qrcode, new Pair<>(4, R.string.btn_dialog_qrcode));
		dialogItemMap.put(R.string.btn_dialog_cancel, new Pair<>(5, R.string.btn_dialog_cancel));

		// 按回调的高度设置图库顶部内边距
		TopInsetHelper bangUtils = new TopInsetHelper(this);
		bangUtils.observe(new TopInsetHelper.OnTopInsetListener() {
			@Override
			public void onTopInset(int top) {
				galleryView.setTopPaddingTop(top);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The second switchObserver call, paired with the one made in initRotationObserver.
		rotationObserver.switchObserver();
		AsyncExecutor.getInstance().cancel(requestId);
		super.onDestroy();

		EventBus.unregister(withdrawListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the AsyncExecutor request stored in pageIndex whenever the activity pauses.
		AsyncExecutor.getInstance().cancel(pageIndex);
	}

	/**
	 * Same as launchOriginalPicture without the original-button extra, so onCreate reads it as
	 * false.
	 */
	public static void launchSinglePicture(Activity act, String oriPic) {
		if (TextUtils.isEmpty(oriPic)) {
			return;
		}
		Picture pic = new Picture();
		pic.original_pic = oriPic;
		// 默认按jpg类型
		pic.contentType = "image/jpg";
		List<Picture> pics = new ArrayList<Picture>(1);
		pics.add(pic);
		Intent intent = new Intent(act, MultiImagesFrameActivity.class);
		intent.putExtra("click_positon", 0);
		intent.putExtra("pictures", (Serializable) pics);
		intent.putExtra("extra_buttons", false);
		intent.putExtra("extra_index", false);
		act.startActivity(intent);
	}

	/**
	 * Fallback QR scan of the bitmap on screen. Out-of-memory and illegal-argument errors while
	 * getting it are caught and just skip the scan.
	 */
	private void decodeCurrentImage(final int index) {
		Bitmap bitmap = null;
		if (galleryView != null) {
			try {
				bitmap = galleryView.getPrimaryImage();
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
			} catch (java.lang.IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		if (bitmap != null) {
			QrCodeScanner.fromBitmap(bitmap, new ScanResultListener() {
				@Override
				public void onResultSuccess(int requestCode, Object obj) {
					// Changes the menu only if the scanned page is still current, as in
					// decodeQrCode.
					if (index == galleryView.getCurrentItem()) {
						updateDialogItems(index, obj);
					}
				}

				@Override
				public void onResultFail(String msg) {

				}

				@Override
				public void onRescanCode() {

				}
			}).run();
		}
	}

	/**
	 * A non-null result rebuilds the menu with the same rules as showPopupMenu plus the QR entry,
	 * and stores its text. A null result leaves the entries as they are and only re-sorts them.
	 */
	private void updateDialogItems(int index, Object obj) {
		if (obj != null) {
			dialogItems.clear();
			if (1 == imageInfos.get(index).fromServer) {
				dialogItems.add(dialogItemMap.get(R.string.titlebar_popupwinodw_item_zf));
				if (showColleagueButton) {
					dialogItems.add(dialogItemMap.get(R.string.titlebar_popupwinodw_item_sc));
				}
			}

			if (!readOnly) {
				dialogItems.add(dialogItemMap.get(R.string.edit_img));
				dialogItems.add(dialogItemMap.get(R.string.save_to_local));
			}

			dialogItems.add(dialogItemMap.get(R.string.btn_dialog_qrcode));
			qrCodeText = ((ScanResult) obj).getText();
			dialogItems.add(dialogItemMap.get(R.string.btn_dialog_cancel));
		}

		// 按index排序
		Collections.sort(dialogItems, new Comparator() {

			public int comparePair(Pair<Integer, Integer> a, Pair<Integer, Integer> b) {
				return a.first - b.first;
			}

			@Override
			public int compare(Object lhs, Object rhs) {
				return comparePair((Pair<Integer, Integer>) lhs, (Pair<Integer, Integer>) rhs);
			}
		});

		List<Integer> items = new ArrayList<>(5);

		for (Pair<Integer, Integer> item : dialogItems) {
			items.add(item.second);
		}
		// dialogBottom was created in showPopupMenu before any scan began; a closed menu is not
		// updated.
		if (dialogBottom.isShowing()) {
			dialogBottom.updateItems(items, null);
		}
	}

	/**
	 * Hands the stored QR text to QrCodeScanner. Only the failure callback does something here: a
	 * parse-error toast.
	 */
	private void parseQrCode(String qrCodeText) {
		QrCodeScanner.fromText(this, qrCodeText).execute(new ScanResultListener() {
			@Override
			public void onResultSuccess(int requestCode, Object obj) {

			}

			@Override
			public void onRescanCode() {

			}

			@Override
			public void onResultFail(String msg) {
				ToastUtils.showMessage(
						MultiImagesFrameActivity.this,
						getString(R.string.qr_code_parse_error));
			}
		});
	}

	// 执行转发（接口）
	private void forwardImage(int index) {
		// Forwards the server file by idOnServer and its size. The name is the forward_picture
		// string plus ".gif" when isGifType is 1, else ".jpg", with the matching extension.
		final KdFileInfo fileInfo = new KdFileInfo();
		String name = getString(R.string.forward_picture) + ".jpg";
		String type = "jpg";
		if (imageInfos.get(index).isGifType == 1) {
			name = getString(R.string.forward_picture) + ".gif";
			type = "gif";
		}
		fileInfo.setFileName(name);
		fileInfo.setFileExt(type);
		fileInfo.setFileLength(imageInfos.get(index).mSize);
		fileInfo.setFileId(imageInfos.get(index).idOnServer);
		// The third argument is the opposite of fromColleague.
		MessageActions.forwardFile(this, fileInfo, !fromColleague, false);
	}

	/**
	 * Each edit saves to a new "edit_" file named with System.nanoTime(), so one edit does not
	 * overwrite another; request 106 brings the result back to onActivityResult.
	 */
	private void openImageEditor(File file) {
		Intent intent = new Intent(this, IMGEditActivity.class);
		intent.putExtra("IMAGE_URI", Uri.fromFile(file));//编辑图片资源
		intent.putExtra("IMAGE_SAVE_PATH", ImageUtils.createImageFile("edit_" + System.nanoTime() + ".jpg").getAbsolutePath());//保存图片路径
		startActivityForResult(intent, 106);
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		// Slides out to the right by default. From the user info screen, the head_out exit
		// animation is used instead.
		super.finish();
		int enterAni = R.anim.hold;
		int exitAni = R.anim.activity_out_to_right;
		if (fromUserInfo) {
			enterAni = -1;
			exitAni = R.anim.head_out;
		}
		overridePendingTransition(enterAni, exitAni);
	}

	/**
	 * Runs on each page change and sets the buttons for that page from scratch, in the same
	 * override order as initViews; each branch below may override the ones above it.
	 */
	@Override
	public void onItemChanged(int position) {
		currentIndex = position;
		final String textSize = "(%s)";
		// 初始化原图
		galleryView.originalButton.setVisibility(View.GONE);
		if (imageInfos != null) {
			// 本地原图，不显示按钮
			if (!TextUtils.isEmpty(imageInfos.get(position).localPath)) {
				galleryView.originalButton.setVisibility(View.GONE);
				galleryView.moreButton.setVisibility(View.GONE);
				return;
			}
			// The original button is offered only when the original is not cached and the size is
			// not negative. The size is added when it is positive, for example a label with the
			// formatted size in brackets.
			if (!ImageUtils.hasOriginalCache(publicId,
					imageInfos.get(position).idOnServer,
					imageInfos.get(position).fromServer,
					imageInfos.get(position).isGifType)
					&& imageInfos.get(position).mSize >= 0) {
				String seeOriTextTemp = getString(R.string.see_original_pic_im);// 查看原图
				if (imageInfos.get(position).mSize > 0) {
					String size = StringUtils2.formatFileSize(String.valueOf(imageInfos.get(position).mSize));
					seeOriTextTemp = seeOriTextTemp + String.format(textSize, size);
				}
				galleryView.originalButton.setText(seeOriTextTemp);
				galleryView.originalButton.setVisibility(View.VISIBLE);
			}
			// 密信不显示菜单按钮
			if (imageInfos.get(position).isSecFile) {
				galleryView.moreButton.setVisibility(View.GONE);
			} else if (!readOnly){//查看模式下不显示菜单按钮
				galleryView.moreButton.setVisibility(View.VISIBLE);
			}
		}

		if (!showButtons) {
			galleryView.moreButton.setVisibility(View.GONE);
			galleryView.originalButton.setVisibility(View.GONE);
		}
		if (showOriginalButton || showOriginal) {
			galleryView.moreButton.setVisibility(View.GONE);
			galleryView.originalButton.setVisibility(View.VISIBLE);
		}

		if (fromJsBridge && showButtons && !readOnly) {//查看模式下不显示菜单按钮
			galleryView.moreButton.setVisibility(View.VISIBLE);
		}

		// For JS bridge pages, the original button shows until the entry's path equals
		// original_pic, which loadOriginalImage sets after download; after that it becomes
		// INVISIBLE.
		if (fromJsBridge) {
			boolean originalImage = true;
			if (null != imageInfos) {
				if (!mediaFiles.get(position).getPath().equals(
						pictures.get(position).original_pic)) {
					originalImage = false;
				}
				if (!originalImage) {
					String sizeContentText = getString(R.string.see_original_pic_im);// 查看原图
					if (imageInfos.get(position).mSize > 0) {
						String size = StringUtils2.formatFileSize(String.valueOf(imageInfos.get(position).mSize));
						sizeContentText = sizeContentText + String.format(textSize, size);
					}
					galleryView.originalButton.setText(sizeContentText);
					galleryView.originalButton.setVisibility(View.VISIBLE);
				} else {
					galleryView.originalButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Long press opens the same menu as the more button.
	 */
	@Override
	public void onItemLongClick(int position) {
		showPopupMenu();
	}

	/**
	 * Shows the sorted entries at once. Clicks act on the page index captured when the menu
	 * opened, not on whichever page is current later.
	 */
	private void showMenuDialog(final int index) {
		// 按index排序
		Collections.sort(dialogItems, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return comparePair((Pair<Integer, Integer>) lhs, (Pair<Integer, Integer>) rhs);
			}

			public int comparePair(Pair<Integer, Integer> a, Pair<Integer, Integer> b) {
				return a.first - b.first;
			}
		});

		List<Integer> items = new ArrayList<>(5);

		for (Pair<Integer, Integer> item : dialogItems) {
			items.add(item.second);
		}

		dialogBottom.showItems(items, new DialogBottom.OnItemClickListener() {
			@Override
			public void onItemClick(int viewId) {
				dialogBottom.dismiss();
				switch (viewId) {
					case R.string.titlebar_popupwinodw_item_zf:
						forwardImage(index);
						break;
					case R.string.save_to_local:
						galleryView.saveCurrentImage();
						break;
					// Records with no message id are collected as a new file message built from
					// the record's file fields. Records with a message id are collected by that
					// id, with the group id added when there is one.
					case R.string.titlebar_popupwinodw_item_sc:
						if (imageInfos.get(index).getMsgId() == null) {
							RecMessageItem item = new RecMessageItem();
							item.msgType = 8;// 文件类型消息
							item.content = MessageConstants.FILE_NORMAL_CONTENT;
							if (!TextUtils.isEmpty(imageInfos.get(index).fileName)) {
								item.content += ":" + imageInfos.get(index).fileName;
							}
							try {
								JSONObject packet = new JSONObject();
								packet.put("isEncrypted", imageInfos.get(index).isEncrypted + "");
								packet.put("file_id", imageInfos.get(index).fileId);
								packet.put("name", imageInfos.get(index).fileName);
								packet.put("uploadDate", imageInfos.get(index).time);
								packet.put("ext", imageInfos.get(index).ext);
								packet.put("size", imageInfos.get(index).mSize + "");
								// ftype is 1 when ImageUitls.isImage accepts the extension, 3 for
								// "mp4", and 0 otherwise.
								if (ImageUitls.isImage(imageInfos.get(index).ext)) {
									packet.put("ftype", 1);
								} else if (TextUtils.equals("mp4", imageInfos.get(index).ext)) {
									packet.put("ftype", 3);
								} else {
									packet.put("ftype", 0);
								}
								item.paramJson = packet.toString();
								ChatMessageForwarder.collect(MultiImagesFrameActivity.this, item, null);
							} catch (Exception e) {
								ToastUtils.showMessage(MultiImagesFrameActivity.this, getString(R.string.file_collection_failed));
							}
							// Returns from the click handler so the message-id branch below is not
							// also run.
							return;
						}

						if (TextUtils.isEmpty(imageInfos.get(index).getGroupId())) {
							RecMessageItem item = new RecMessageItem();
							item.msgId = imageInfos.get(index).getMsgId();
							ChatMessageForwarder.collect(MultiImagesFrameActivity.this, item, null);
						} else {
							RecMessageItem item = new RecMessageItem();
							item.msgId = imageInfos.get(index).getMsgId();
							item.groupId = imageInfos.get(index).getGroupId();
							ChatMessageForwarder.collect(MultiImagesFrameActivity.this, item, null);
						}
						break;
					case R.string.edit_img:
						// Editing always downloads the original first; the editor opens from the
						// download's onResourceReady.
						loadOriginalImage(true);
						break;
					case R.string.btn_dialog_qrcode:
						if (!StringUtils2.isBlank(qrCodeText)) {
							parseQrCode(qrCodeText);
						}
						break;
					case R.string.btn_dialog_cancel:
						break;
				}
			}

		});

	}

	// 消息被撤回时关闭当前页或移除对应图片
	public class WithdrawMsgListener {

		@org.greenrobot.eventbus.Subscribe
		public void onWithdrawMsgChanged(WithdrawMsgEvent event) {
			try {
				if (!isFinishing()) {
					if (event == null || event.getData() == null) {
						return;
					}
					if (!(event.getData() instanceof EventMsgEntity)) {
						return;
					}
					List<BMediaFile> list = galleryView.getData();
					EventMsgEntity notify = new EventMsgEntity(event.getData());
					// The current entry must exist and carry an ImageInfo under tag 1. Gallery
					// entries built in Picture mode have none, so those events are ignored.
					if (list != null && list.size() > currentIndex) {
						BMediaFile mf = list.get(currentIndex);
						if (mf == null) {
							return;
						}
						ImageInfo imageInfo = (ImageInfo) mf.getTag(1);
						if (imageInfo == null) {
							return;
						}
						if (TextUtils.equals(imageInfo.msgId, notify.withdrawMsgId)) {
							DialogUtils
									.createNormalDialog(
											MultiImagesFrameActivity.this,
											getString(R.string.tip),
											getString(R.string.message_has_withdraw),
											null,
											null,
											getString(R.string.sure),
											new MyDialogBase.DialogButtonListener() {
												@Override
												public void onBtnClick(View parent) {
													finish();
												}
											},
											false, false);
						} else {
							// Searches for the withdrawn message by msgId; deletePosition reaching
							// the list size means it is not shown here and nothing changes.
							int deletePosition = 0;
							for (BMediaFile inforFile : list) {

								ImageInfo info = (ImageInfo) inforFile.getTag(1);
								if (info == null) {
									continue;
								}
								if (TextUtils.equals(info.msgId, notify.withdrawMsgId)) {
									break;
								}
								++deletePosition;
							}
							if (deletePosition == list.size()) {
								return;
							}
							// The record and the gallery entry are removed together, so imageInfos
							// and the gallery data keep the same indexes.
							imageInfos.remove((ImageInfo) list.get(deletePosition).getTag(1));
							list.remove(deletePosition);
							// Keeps the same image on screen when an earlier one is removed. For
							// example, with page 2 current and entry 0 withdrawn, currentIndex
							// becomes 1.
							if (currentIndex >= deletePosition) {
								currentIndex--;
							}
							galleryView.updateData(list, currentIndex);
						}
					}
				}
			} catch (Exception e) {
				// Any exception while handling the event is printed and the viewer stays as it is.
				e.printStackTrace();
			}
		}
	}

}
