/*
 * Starts SetNavorgNameActivity, marked as launched from a light app, and turns its result into the
 * page's answer. execute only launches with requestCode31; onActivityResult answers with the new
 * name on success, with the activity's error code otherwise, and with a failure text when the
 * activity is cancelled or returns no data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.renhe.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改企业名称
 */

public class SetOrgNameOperation extends BaseJsOperation2 implements ActivityResultHandler {


    public SetOrgNameOperation(Activity activity) {
        super(activity);
    }

    private void launchSetNameActivity() {
        // Kept open because the answer is sent later, from onActivityResult.
        callback.setKeepCallback(true);
        Intent intent = new Intent();
        intent.setClass(mActivity, SetNavorgNameActivity.class);
        intent.putExtra("intent_is_from_light_app", true);
        mActivity.startActivityForResult(intent, ActivityRequestCodes.requestCode31);
    }

    @Override
    public void execute(JsRequest req, JsCallback callback) throws Exception {
        launchSetNameActivity();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored so that other handlers can take them.
        if (requestCode != ActivityRequestCodes.requestCode31) {
            return false;
        }
        if (data != null && resultCode == Activity.RESULT_OK) {
            // A missing error-code extra gives -1, which takes the else branch and is reported as
            // error code -1.
            int errorCode = data.getIntExtra("result_change_name_errorcode", -1);
            String newName = data
                    .getStringExtra("result_change_name_newname");
            // 14300: the name was changed successfully
            if (14300 == errorCode) {
                // A success code with a blank name is answered as a failure.
                if (StringUtils2.isBlank(newName)) {
                    callback.onFail(CollectionUtils2.getResString(R.string.js_bridge_1));
                } else {
                    JSONObject result = new JSONObject();
                    try {
                        // Success is marked before the result is sent, and complete() then closes
                        // the open callback.
                        callback.setSuccess(true);
                        result.put("name", newName);
                        callback.successWithResult(result);
                        callback.complete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The activity's code is passed through unchanged and the callback is closed
                // without a result object.
                callback.setErrorCode(errorCode);
                callback.setSuccess(false);
                callback.complete();
            }
            // Returns false in every case, even for a result it has handled.
            return false;
        }
        callback.onFail(CollectionUtils2.getResString(R.string.js_bridge_1));
        return false;
    }
}
