/*
 * Uploads one local file, named by the request's localId, through the shared light-app upload
 * service and answers with the serverId it gets back. execute validates the params, registers this
 * object as the service's UploadCallback and starts the upload. onUploadSuccess or onUploadFailed
 * then sends the reply and unregisters, which is why the callback is marked async first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件到服务，相当于上传资源到轻应用.
 */
public class UploadFileOperation extends BaseJsOperation implements LightAppUploadAndDownloadService.UploadCallback {
    /**
     * Held so the result callbacks can unregister from the same service instance they registered
     * with.
     */
    private LightAppUploadAndDownloadService uploadService;

    UploadFileOperation(Activity mActivity, Object... extra) {
        super(mActivity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        super.execute(request, callback);

        this.callback.setAsync(true);

        JSONObject jsonObject = request.getParams();
        // Both invalid-input branches send an error with code 1 and return before the service is
        // touched.
        if (jsonObject == null) {
            callback.setSuccess(false);
            callback.setError(CollectionUtils2.getString(R.string.js_bridge_2));
            callback.setErrorCode(1);
            callback.send();
            return;
        }
        // optString with a null default means an absent key and an empty value both fail the check
        // below.
        String localId = jsonObject.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            callback.setSuccess(false);
            callback.setError(CollectionUtils2.getString(R.string.js_bridge_2));
            callback.setErrorCode(1);
            callback.send();
            return;
        }
        uploadService = BizServiceFactory.getLightAppUploadAndDownloadService();
        // Registration comes before upload so a result delivered immediately still reaches this
        // operation.
        uploadService.register(this);

        List<String> localIdList = new ArrayList<>();
        localIdList.add(localId);
        uploadService.upload(localIdList, true, getAppId(), "temp");
    }

    @Override
    public void onUploadFailed(String message) {
        callback.setSuccess(false);
        callback.setError(message);
        callback.send();
        // Unregistering after the reply ties one registration to one upload result.
        uploadService.unregister(this);
    }

    @Override
    public void onUploadSuccess(String localId, String serverId, String url) {
        callback.setSuccess(true);

        JSONObject data = new JSONObject();
        try {
            data.put("serverId", serverId);
        } catch (JSONException e) {
            // A put failure only loses serverId; the reply still reports success.
            e.printStackTrace();
        }
        callback.setData(data);
        callback.send();
        uploadService.unregister(this);
    }
}
