/*
 * Renders one chat image message inside a rounded bubble. bind picks a source URL from the entity
 * (a local emotion asset, the original file, or a w280 thumbnail), sizes the ImageView through
 * computeDisplaySize and applyImageSize, and hands off to loadImage, which runs a Glide request
 * into the view. When there is no local file and the entity has no dimensions, bind first shows a
 * default size, loads the image once only to read its intrinsic size, stores that size through
 * saveParamJson, and then runs the sized load. Each Glide callback that sets the image first
 * compares the msgId of the entity tagged on imageView with its own, so a holder rebound to
 * another message ignores stale results.
 */
package com.galvonex.im.chat.adapter.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.data.category.EmotionCate;
import com.melvenix.android.data.category.EmotionPkg;
import com.melvenix.android.data.entity.EmotionData;
import com.melvenix.android.data.manager.EmotionManager;
import com.melvenix.android.util.CameraUtil;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.click.ImageClickHelper;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transformations.BubbleTransformation;
import transformations.CenterCropTransformation;

public class ImageMsgHolder extends BaseMsgViewHolder {

    private ImageView imageView;

    private CircleProgressView progressView;

    private View layout;
    private View placeholderView;

    private Activity activity;

    /**
     * Pixel bounds for the displayed image, converted from dp once in the constructor;
     * computeDisplaySize clamps width first, then height.
     */
    private int maxWidth;
    private int minWidth;
    private int maxHeight;
    private int minHeight;
    /**
     * Corner radius handed to BubbleTransformation on the scaled path.
     */
    private int radius;

    private ImageClickHelper.ImageClickListener clickListener;

    /**
     * Extra request headers for http(s) loads; the openToken value is read once when the holder is
     * built.
     */
    private Map<String, String> headers = new HashMap<>();


    public ImageMsgHolder(Activity activity, View itemView, ImageClickHelper.ImageClickListener clickListener) {
        super(itemView);
        imageView = itemView.findViewById(R.id.chatting_msg_item_image);
        progressView = itemView.findViewById(R.id.circle_progress);
        layout = itemView.findViewById(R.id.image_layout);
        placeholderView = itemView.findViewById(R.id.placeholder_view);

        this.activity = activity;
        this.clickListener = clickListener;
        maxWidth = ScreenUtils.getScreenWidth(activity) - CameraUtil.dip2px(activity, 140);//屏幕宽度 - 140dp
        minWidth = CameraUtil.dip2px(activity, 80);
        maxHeight = CameraUtil.dip2px(activity, 200);
        minHeight = CameraUtil.dip2px(activity, 70);
        //image相关配置
        headers.put("openToken", OpenTokenManager.getInstance().getOpenToken());
        radius = CameraUtil.dip2px(activity, 12);
    }

    /**
     * Writes the computed size into imageView's layout params; size must be a two-element array of
     * width then height.
     */
    private void applyImageSize(int[] size) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        imageView.setLayoutParams(params);
        // Zeroes the view's current bounds until the next layout pass, which then uses the new
        // params.
        imageView.layout(0, 0, 0, 0);
    }

    @SuppressLint("CheckResult")
    private void saveParamJson(final ImageMsgEntity entity, String groupId) {
        if (TextUtils.isEmpty(groupId) || entity == null) {
            return;
        }
        final String cacheId = groupId;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    JSONObject paramJson = new JSONObject(entity.paramJson);
                    paramJson.put("width", entity.width);
                    paramJson.put("height", entity.height);
                    entity.paramJson = paramJson.toString();
                    // The same JSON string written to the entity is persisted under cacheId and
                    // the message id.
                    MsgCacheItem.updateImageMsgParam(cacheId, entity.msgId, paramJson.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Emitted even after a JSONException, so the empty consumer below still runs and
                // the error consumer only sees other failures.
                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows the progress ring only for a non-left bubble on the scaled path with status 3 and
     * percent below 100; at 100 the value is still set but the ring stays hidden. Every other case
     * leaves it hidden.
     */
    private void updateProgress(boolean scaleOrignal, ImageMsgEntity entity) {
        progressView.setVisibility(View.GONE);
        if (!entity.isLeftShow() && scaleOrignal && entity.status == 3) {
            if (entity.percent < 100) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(entity.percent);
        }
    }

    /**
     * Starts the Glide request for an already sized view. With scaleOrignal it decodes a bitmap,
     * center-crops it to width by height and masks it into the bubble shape for the given side;
     * otherwise it loads a drawable as is so GIFs keep animating.
     */
    private void loadImage(boolean scaleOrignal, String url, String localPath, int width, int height, boolean left, final ImageMsgEntity entity) {
        File localFile = null;
        // A path whose file no longer exists is treated like no local file, so the network URL is
        // used.
        if (!TextUtils.isEmpty(localPath) && !new File(localPath).exists()) {
            localPath = "";
        }
        if (scaleOrignal) {
            // Plain http URLs are switched to https only on this scaled path.
            if (url != null && url.startsWith("http://")) {
                url = url.replace("http://", "https://");
            }
            // The crop runs first so the bubble mask is cut from a bitmap of the exact target
            // size.
            Transformation[] fs = new Transformation[]{
                    new CenterCropTransformation(activity, width, height),
                    new BubbleTransformation(activity, radius, left)
            };

            if (TextUtils.isEmpty(localPath) || !(localFile = new File(localPath)).exists()) {
                localFile = null;
            }
            GlideUrl glideUrl = null;
            // Headers are attached only for a network load: no local file and a URL starting with
            // http.
            if (localFile == null && headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                for (String key : headers.keySet()) {
                    builder.addHeader(key, headers.get(key));
                }
                LazyHeaders lazyHeaders = builder.build();
                glideUrl = new GlideUrl(url, lazyHeaders);
            }
            // Model priority is local file, then the URL wrapped with headers, then the raw url,
            // which may be null or non-http.
            Glide.with(activity).load(localFile != null ? localFile : (glideUrl != null ? glideUrl : url))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(0)
                    .transform(fs)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide continue with the
                            // target's normal handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            showBitmap(resource);
                        }

                        protected void showBitmap(Bitmap bitmap) {
                            // The view's tag is compared by msgId because the holder may have been
                            // rebound to another message before the bitmap arrived.
                            ImageMsgEntity entityOfImage = (ImageMsgEntity) imageView.getTag();
                            if (entityOfImage != null && TextUtils.equals(entityOfImage.msgId, entity.msgId)) {
                                placeholderView.setVisibility(View.GONE);
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
        } else {
            // Drawable path: no crop, no bubble mask and no https switch, but the same local-file
            // and header selection as above.
            if (TextUtils.isEmpty(localPath) || !(localFile = new File(localPath)).exists()) {
                localFile = null;
            }
            GlideUrl glideUrl = null;
            if (localFile == null && headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                for (String key : headers.keySet()) {
                    builder.addHeader(key, headers.get(key));
                }
                LazyHeaders lazyHeaders = builder.build();
                glideUrl = new GlideUrl(url, lazyHeaders);
            }
            Glide.with(activity).load(localFile != null ? localFile : (glideUrl != null ? glideUrl : url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(0)
                    .listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                                       Object model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new ImageViewTarget<GlideDrawable>(imageView) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            showDrawable(resource);
                        }

                        protected void showDrawable(GlideDrawable resource) {
                            ImageMsgEntity entityOfImage = (ImageMsgEntity) imageView.getTag();
                            if (entityOfImage != null && TextUtils.equals(entityOfImage.msgId, entity.msgId)) {
                                // Replaces the side-specific bubble set in bind with the gif
                                // bubble background once the drawable is shown.
                                layout.setBackgroundResource(R.drawable.bg_msg_bubble_gif_image_normal);
                                placeholderView.setVisibility(View.GONE);
                                imageView.setImageDrawable(resource);
                                // Animated GIFs are started explicitly because the target only
                                // sets the drawable.
                                if (resource instanceof GifDrawable) {
                                    resource.start();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns {width, height} in pixels for display. Example with maxWidth 300, minWidth 80,
     * maxHeight 200, minHeight 70: a 100 by 1000 image without scaling keeps width 100 and its
     * height clamps to 200, giving 100 by 200; a 40 by 100 image gets height 80*100/40 = 200 and
     * width 80.
     */
    private int[] computeDisplaySize(boolean scaleOrignal, int width, int height) {
        if (scaleOrignal) {
            // This 140dp local hides the field only inside this block; the final height clamp
            // below uses the field.
            int maxHeight = CameraUtil.dip2px(activity, 140);
            if (height != maxHeight) {
                // Rescales to the target height keeping the ratio, e.g. 1000 by 500 with a 140
                // target becomes 280 by 140.
                width = (int) ((float) (width * maxHeight) / (float) height);
                height = maxHeight;
            }
        }

        int resultWidth = width;
        int resultHeight = height;
        // Too wide: width becomes maxWidth and height shrinks by the same ratio, e.g. 600 by 300
        // with maxWidth 300 gives 300 by 150.
        if (width > maxWidth && width >= 0) { //图片尺寸过大处理
            resultWidth = maxWidth;
            resultHeight = (int) ((float) (maxWidth * height) / (float) width);
        }

        // Too narrow: a known width is widened to minWidth with height scaled up; a width of zero
        // or less just takes minWidth and keeps the height.
        if (width < minWidth) {
            if (width <= 0) {
                resultWidth = minWidth;
            } else {
                resultHeight = (int) ((float) (minWidth * height) / (float) width);
                resultWidth = minWidth;
            }
        }

        // The height clamp runs last and does not touch the width, so the aspect ratio can change
        // here.
        if (resultHeight > maxHeight) {
            resultHeight = maxHeight;
        } else if (resultHeight < minHeight) {
            resultHeight = minHeight;
        }

        int[] result = new int[]{resultWidth, resultHeight};
        return result;
    }

    /**
     * Entry point called per item. Resets the view, wires the click, chooses the URL and load
     * mode, then takes one of three paths: measure-then-load when no local file and no size, a
     * direct sized load when the size is known, or a load from the local file.
     */
    public void bind(final ImageMsgEntity entity, final ChatItemModel item) {
        if (entity == null) {
            return;
        }
        // Both tags hold the current entity; the click handler reads layout's tag and the Glide
        // callbacks read imageView's tag.
        layout.setTag(entity);
        imageView.setTag(entity);
        entity.parseParam();
        boolean scaleOrignal = false;
        String imageUrl = null;
        // Clears any image left from a previous binding so it does not show while the new load
        // runs.
        imageView.setImageDrawable(null);
        layout.setBackgroundResource(entity.isLeftShow() ? R.drawable.bg_msg_bubble_left_image_normal : R.drawable.bg_msg_bubble_right_image_normal);
        placeholderView.setVisibility(View.VISIBLE);
        // The entity is read from the tag at click time, so the listener receives whatever message
        // is bound then.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    ImageMsgEntity msgEntity = (ImageMsgEntity) layout.getTag();
                    clickListener.onClick(msgEntity);
                }
            }
        });

        // A URL is chosen only when the message has a fileId and paramJson; otherwise the load
        // relies on localPath alone.
        if (!TextUtils.isEmpty(entity.fileId) && entity.paramJson != null) {
            if (entity.isOriginalEmoji() || entity.ftype == 2) {
                // 先在本地表情包中查找，找不到再取原图地址
                boolean isCustom = false;
                String localResourceUrl = entity.fileId;
                // Scans emotion categories that have a list and are not EmotionPkg, matching on
                // fileId to build a local resource URL.
                for (EmotionCate category : EmotionManager.getInstance().getCategories()) {
                    if (category.getEmotions() == null || category instanceof EmotionPkg) {
                        continue;
                    }
                    for (EmotionData data : category.getEmotions()) {
                        if (localResourceUrl.equals(data.getFileId())) {
                            imageUrl = category.getBaseUri() + data.getRelativePath();
                            isCustom = true;
                            // break leaves only the inner loop, so the scan goes on through later
                            // categories and a later match replaces the URL.
                            break;
                        }
                    }
                }
                // No local emotion matched, so the original file URL is used; emoji stay on the
                // unscaled drawable path.
                if (!isCustom) {
                    imageUrl = YzjRemoteUrlAssembler.buildLegacyFileDownloadUrl(localResourceUrl, "original");
                }
            } else if (TextUtils.equals(entity.ext, "gif")) {
                // GIFs use the original file and the drawable path so they can animate.
                scaleOrignal = false;
                imageUrl = YzjRemoteUrlAssembler.buildLegacyFileDownloadUrl(entity.fileId, "original");
            } else {
                //原图或缩略图，不同尺寸暂未区分返回
                scaleOrignal = true;
                // For msgType 4 the fileId itself is used as the URL; other images use the w280
                // thumbnail.
                imageUrl = entity.msgType == 4 ? entity.fileId : YzjRemoteUrlAssembler.buildLegacyFileDownloadUrl(entity.fileId, "w280");
            }
        } else {
            // No fileId or paramJson: url stays null and the scaled path is used.
            scaleOrignal = true;
        }

        //进度查看
        updateProgress(scaleOrignal, entity);

        final String url = imageUrl;

        // No usable local file. If the size is unknown, a default size is shown, the image is
        // loaded once to read its intrinsic size, the size is persisted, and then the sized load
        // runs. That measuring load carries the openToken headers for http(s).
        if (TextUtils.isEmpty(entity.localPath) || !new File(entity.localPath).exists()) {
            //本地ID缓存或服务端尺寸暂未返回
            if (entity.width == 0 || entity.height == 0) {
                // 1.初始默认尺寸, 2.尺寸信息丢失需返回尺寸信息
                int normalSize = CameraUtil.dip2px(activity, 100);
                // Default sizes while the real size is unknown: 181 by 140 dp for scaled images,
                // 100 by 100 dp otherwise.
                int defaultHeight = CameraUtil.dip2px(activity, 140);
                int[] defaultSize = scaleOrignal ? new int[]{CameraUtil.dip2px(activity, 181), defaultHeight} : new int[]{normalSize, normalSize};
                applyImageSize(defaultSize);

                // Without a fileId nothing is loaded and the placeholder stays at the default
                // size.
                if (TextUtils.isEmpty(entity.fileId)) {
                    return;
                }

                final boolean isCenterCrop = scaleOrignal;
                // The same https-switched loadUrl is used for the measuring load and for the sized
                // load that follows.
                final String loadUrl = url != null && url.startsWith("http://") ? url.replace("http://", "https://") : url;
                Object measureModel = loadUrl;
                if (headers != null && !TextUtils.isEmpty(loadUrl) && loadUrl.startsWith("http")) {
                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    for (String key : headers.keySet()) {
                        builder.addHeader(key, headers.get(key));
                    }
                    measureModel = new GlideUrl(loadUrl, builder.build());
                }
                //先取高宽，再渲染图片
                Glide.with(activity).load(measureModel).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                ImageMsgEntity entityOfImage = (ImageMsgEntity) imageView.getTag();
                                if (entityOfImage != null && TextUtils.equals(entityOfImage.msgId, entity.msgId)) {
                                    // The decoded drawable's intrinsic size becomes the stored
                                    // message size.
                                    entity.width = resource.getIntrinsicWidth();
                                    entity.height = resource.getIntrinsicHeight();
                                    if (item != null) {
                                        saveParamJson(entity, item.groupId);
                                    }
                                    int[] size = computeDisplaySize(isCenterCrop, entity.width, entity.height);
                                    applyImageSize(size);
                                    // An empty localPath makes loadImage take the network path.
                                    loadImage(isCenterCrop, loadUrl, "", size[0], size[1], entityOfImage.isLeftShow(), entityOfImage);
                                }
                            }
                        });
                // Returning here keeps the sized load below from also running before the size is
                // known.
                return;
            }

            // Size already known and no usable local file: size the view and load from the URL
            // directly.
            int[] size = computeDisplaySize(scaleOrignal, entity.width, entity.height);
            applyImageSize(size);
            loadImage(scaleOrignal, url, entity.localPath, size[0], size[1], entity.isLeftShow(), entity);
        } else {
            // Only a zero width triggers reading the size from the local file; the result is
            // stored like a measured size.
            if (entity.width == 0) {
                int[] size = CameraUtil.getImageSize(entity.localPath);
                entity.width = size[0];
                entity.height = size[1];
                if (item != null) {
                    saveParamJson(entity, item.groupId);
                }
            }
            // A local .gif is forced onto the drawable path so it animates, whatever was chosen
            // above.
            if (!TextUtils.isEmpty(entity.localPath) && entity.localPath.endsWith(".gif")) {
                scaleOrignal = false;
            }
            int[] size = computeDisplaySize(scaleOrignal, entity.width, entity.height);
            applyImageSize(size);
            loadImage(scaleOrignal, url, entity.localPath, size[0], size[1], entity.isLeftShow(), entity);
        }
    }

}
