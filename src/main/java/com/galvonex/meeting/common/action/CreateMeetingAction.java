/*
 * Bridges a JavaScript bridge request to a meeting creator that the subclass supplies. It passes
 * the request params to that creator and returns the creator's JSON result or failure message to
 * the script. It does not handle any activity result.
 */
package com.galvonex.meeting.common.action;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.meeting.common.create.MeetingCreator;

import org.json.JSONObject;

public abstract class CreateMeetingAction extends BaseJsOperation2 implements ActivityResultHandler {

    public CreateMeetingAction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(final JsRequest spaReq, final JsCallback callback) throws Exception {
        JSONObject paramObject = spaReq.getParams();
        // The callback is made async because the creator reports back later through
        // CreateCallback, not before execute returns.
        callback.setAsync(true);
        // The cast requires the hosting activity to be a FragmentActivity, or a ClassCastException
        // is thrown here.
        getCreator().create((FragmentActivity) mActivity, paramObject, new MeetingCreator.CreateCallback() {
            @Override
            public void onCreated(JSONObject callbackJson) {
                callback.onResult(callbackJson);
            }

            @Override
            public void onFailed(String message) {
                callback.onFail(message);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves every activity result for other handlers.
        return false;
    }

    /**
     * Called on each execute, so a subclass may return a new creator or a shared one.
     */
    protected abstract MeetingCreator getCreator();
}
