/*
 * Opens MultiImagesFrameActivity from a JS request. execute turns either "images" or "urls" into a
 * list of Picture objects and finds the entry that matches "current" to choose the start position.
 * It then passes the pictures and the display flags in a Bundle. Every error path sets error code
 * 1 and finishes the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileExtensionUtils;
import com.melvenix.android.util.MessageActions;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;
import com.galvonex.web.hybrid.LocalResourceLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.galvonex.utils.PathUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * 图片预览操作
 */
public class PreviewImageOperation extends BaseJsOperation {

    /**
     * Package-private, so only classes in this package can create it.
     */
    PreviewImageOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    /**
     * Opens the multi-image viewer from a JS request. Two input shapes are accepted. "images" is
     * an array of objects with url, orignialUrl and size, and it wins when usable. Otherwise
     * "urls" must be a plain string array. The callback is kept open and is finished here, on an
     * error path or once the viewer is opened.
     */
    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        super.execute(request, callback);

        callback.setKeepCallback(true);
        JSONObject jsonObj = request.getJsonData();

        if (jsonObj != null) {

            List<Picture> pictures = new ArrayList<>();
            Bundle extras = new Bundle();

            String appId = getAppId();
            JSONArray msgJsonArr = jsonObj.optJSONArray("images");
            String current;
            // The branch needs a non-empty JSON array. An empty or non-array "images" falls
            // through to the "urls" branch.
            if (jsonObj.has("images") && msgJsonArr != null && msgJsonArr.length() > 0) {
                // Show 'original picture' button in image preview UI.
                extras.putBoolean("extra_ori_btn", true);
                for (int i = 0; i < msgJsonArr.length(); i++) {
                    JSONObject obj = msgJsonArr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so picture indexes can differ
                    // from array indexes.
                    if (obj != null) {
                        Picture picture = new Picture();
                        picture.thumbnail_pic = LocalResourceLoader.getInstance().resolveImageUrl(obj.optString("url"), PathUtils.getImageDir(appId));
                        // The key "orignialUrl" is read exactly as spelled, so JS must send that
                        // spelling.
                        picture.original_pic = LocalResourceLoader.getInstance().resolveImageUrl(obj.optString("orignialUrl"), PathUtils.getImageDir(appId));
                        picture.size_pic = obj.optInt("size");
                        // Takes the extension from original_pic, or from bmiddle_pic when
                        // original_pic is empty. This loop never assigns bmiddle_pic.
                        String ext = FileExtensionUtils.getExtension(TextUtils.isEmpty(picture.original_pic) ? picture.bmiddle_pic : picture.original_pic);
                        // jpg and png both map to "image/jpg" and gif maps to "image/gif". Every
                        // other extension gets an empty type.
                        picture.contentType =
                                "jpg".equals(ext) || "png".equals(ext) ?
                                        "image/jpg" : ("gif".equals(ext) ? "image/gif" : "");
                        pictures.add(picture);
                    }
                }


                //resolve url to active resource path

                current = jsonObj.optString("current");
                // Resolved the same way as each thumbnail_pic, so the equality check in the loop
                // below compares values of the same form.
                current = LocalResourceLoader.getInstance().resolveImageUrl(current, PathUtils.getImageDir(appId));


                if (current == null) {
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getString(R.string.analyse_error));
                    callback.setErrorCode(1);
                    callback.finish();
                    return;
                }

            } else {
                // A request with neither usable "images" nor a "urls" key fails with
                // analyse_error_without_urls.
                if (!jsonObj.has("urls")) {
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getString(R.string.analyse_error_without_urls));
                    callback.setErrorCode(1);
                    callback.finish();
                    return;
                }
                msgJsonArr = jsonObj.optJSONArray("urls");
                // A "urls" value that is not an array, or an empty array, fails with
                // urls_format_error.
                if (msgJsonArr == null || (msgJsonArr != null && msgJsonArr.length() == 0)) {
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getString(R.string.analyse_error_urls_format_error));
                    callback.setErrorCode(1);
                    callback.finish();
                    return;
                }
                // A missing "current" becomes "". That matches no picture, because empty URLs are
                // skipped below, so the viewer opens at index 0.
                current = jsonObj.optString("current", "");

                if (current == null) {
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getString(R.string.analyse_error));
                    callback.setErrorCode(1);
                    callback.finish();
                    return;
                }
                for (int i = 0; i < msgJsonArr.length(); i++) {
                    // Empty strings are skipped. For example, ["", "a.jpg"] gives a single picture
                    // at index 0.
                    if (!TextUtils.isEmpty(msgJsonArr.optString(i))) {
                        String url = msgJsonArr.optString(i);
                        Picture picture = new Picture();
                        picture.original_pic = url;
                        // In this branch URLs are used as given, without LocalResourceLoader, so
                        // "current" must equal the raw URL to match.
                        picture.thumbnail_pic = url;
                        String ext = FileExtensionUtils.getExtension(url);
                        picture.contentType =
                                ext.equals("jpg") || ext.equals("png") ?
                                        "image/jpg" : (ext.equals("gif") ? "image/gif" : "");
                        pictures.add(picture);
                    }
                }
            }
            // Picks the first picture whose thumbnail equals current. With no match it stays at 0,
            // and with duplicates the earliest one wins.
            int clickPosition = 0;
            for (int i = 0; i < pictures.size(); i++) {
                String url = pictures.get(i).thumbnail_pic;
                if (current.equals(url)) {
                    clickPosition = i;
                    break;
                }
            }

            // showIndex defaults to true and isReadOnly defaults to false when the keys are
            // absent.
            boolean showIndex = jsonObj.optBoolean("showIndex", true);
            boolean isReadOnly = jsonObj.optBoolean("isReadOnly", false);
            // The bundle keys are passed exactly as spelled, including "click_positon".
            extras.putInt("click_positon", clickPosition);
            // The cast works because ArrayList is Serializable. The Picture elements must be
            // serializable too for the Bundle to be written.
            extras.putSerializable("pictures", (Serializable) pictures);
            extras.putBoolean("extra_buttons", true);
            extras.putBoolean("extra_index", showIndex);
            extras.putBoolean("extra_from_js_bridge", true);
            extras.putBoolean("extra_read_only", isReadOnly);
            MessageActions.startActivity(mActivity, MultiImagesFrameActivity.class, extras);
            // Finishes right after starting the viewer, without waiting for it to close, so JS
            // gets no data back from the viewer.
            callback.finish();
        } else {
            callback.setSuccess(false);
            callback.setError(CollectionUtils2.getString(R.string.js_bridge_2));
            callback.setErrorCode(1);
            callback.finish();
        }
    }

}
