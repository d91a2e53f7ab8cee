/*
 * Captures the bridge view (the JsContext, when it is a View) to a PNG in the light app's
 * directory and answers with the saved file name as localId. The capture runs in an RxJava chain
 * subscribed and observed on the main thread. The callback is marked async so the reply comes from
 * the subscriber rather than from the caller.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;
import com.galvonex.common.util.BitmapUtils;
import com.galvonex.utils.PathUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 保存Bridge view到图片.
 */
public class SaveViewImageOperation extends BaseJsOperation {

    public SaveViewImageOperation(Activity mActivity, Object... extra) {
        super(mActivity, extra);
    }

    @Override
    public void execute(JsRequest request, final JsCallback callback) throws Exception {
        super.execute(request, callback);

        callback.setAsync(true);

        // Missing params fail before any capture is attempted.
        JSONObject jsonObject = request.getParams();
        if (jsonObject == null) {
            callback.onFail(CollectionUtils2.getString(R.string.js_bridge_2));
            return;
        }
        // Only a JsContext that is itself a View can be drawn; any other context fails with a null
        // message.
        if (getJsContext() instanceof View) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    if (getJsContext() != null) {
                        Bitmap bitmap = ImageUtils.captureBitmap((View) getJsContext());
                        // The name is the current time in milliseconds plus .png, so two saves in
                        // the same millisecond share a name.
                        String filename = System.currentTimeMillis() + ".png";
                        boolean isSuccess = BitmapUtils.saveBitmap(bitmap, PathUtils.getLightAppDir(getAppId()) + filename,
                                Bitmap.CompressFormat.PNG, true);
                        // An empty string marks a failed save, which the subscriber turns into a
                        // failure reply.
                        emitter.onNext(isSuccess ? filename : "");
                    } else {
                        emitter.onNext("");
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String savedFileName) throws Exception {
                    if (TextUtils.isEmpty(savedFileName)) {
                        SaveViewImageOperation.this.callback.onFail(null);
                    } else {
                        JSONObject data = new JSONObject();
                        // Only the file name goes back, not the directory; the page refers to the
                        // image by this localId.
                        data.put("localId", savedFileName);
                        SaveViewImageOperation.this.callback.success(data);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Any exception thrown while capturing or saving lands here and is reported
                    // the same way as a failed save.
                    SaveViewImageOperation.this.callback.onFail(null);
                }
            });
        } else {
            this.callback.onFail(null);
        }
    }
}
