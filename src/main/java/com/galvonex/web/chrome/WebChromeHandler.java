/*
 * Bridges a web view's chrome events to an Android activity: file chooser requests, JavaScript
 * alert/confirm/prompt dialogs, geolocation permission checks, fullscreen custom views, progress
 * and title updates, and back presses. A file request stores the page's upload callback, launches
 * a MediaChooser, and the shared FileChooserCallback later answers and clears that stored
 * callback. Results come back through onActivityResult, which the activity must forward here.
 * JavaScript prompts are first offered to the HybridController given in onCreated, so onCreated
 * must run before any prompt arrives. Custom-view state (view, container, callback) is shared
 * between show, hide and handleBackPress.
 */
package com.galvonex.web.chrome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsDialogHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaChooser;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.web.hybrid.H5InputConfig;
import com.galvonex.web.hybrid.HybridController;
import com.galvonex.web.view.WebIdListener;
import com.galvonex.web.view.WebStateListener;

import java.util.List;

public class WebChromeHandler implements WebViewHost {

    private static final String TAG = "b";
    private Activity activity;
    private View customView;
    private ViewGroup customViewContainer;
    /**
     * Pending page callbacks: the single-Uri one comes from openFileChooser and the array one from
     * showFileChooser; each is nulled once answered so it is answered only once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    private CustomViewCallback customViewCallback;
    private JsDialogHelper jsDialogs;
    private MediaChooser fileChooser;
    /**
     * One callback instance for every chooser launch; it answers whichever pending upload callback
     * is non-null when the result arrives.
     */
    private MediaChooser.ResultCallback fileCallback = new FileChooserCallback();
    private HybridController urlParser;
    private WebStateListener progressListener;
    private WebIdListener titleListener;
    // Never cleared, so custom (fullscreen) views are not shown
    private boolean customViewDisabled = true;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
        this.jsDialogs = new JsDialogHelper(activity);
        this.fileChooser = new MediaChooser(activity);
    }

    private void launchFileChooser(String acceptType, boolean multiple) {
        // Set before every launch so the result is routed to the shared callback.
        fileChooser.setCallback(fileCallback);


        if (TextUtils.isEmpty(acceptType)) {
            if (H5InputConfig.isInputAcceptEnabled()) {
                fileChooser.showImageOrFileChooser(false, !multiple);
            } else {
                fileChooser.showImageChooser(false, !multiple);
            }
        } else {
            if (TextUtils.equals("file/*", acceptType)) {
                fileChooser.showImageOrFileChooser(false, !multiple);
            } else if (acceptType.startsWith("video/")) {
                fileChooser.recordVideo(false);
            } else {
                fileChooser.showImageChooser(false, !multiple);
            }
        }
    }

    /**
     * Does nothing while customViewDisabled is set. Otherwise the orientation and title bar are
     * changed before the duplicate check, and a second view arriving while one is already shown is
     * rejected by telling its callback it was hidden.
     */
    public final void showCustomView(View view, CustomViewCallback callback) {

        if (customViewDisabled) {
            return;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (activity instanceof MelveNixFragmentActivity){
            ((MelveNixFragmentActivity) activity).getTitleBar().setVisibility(View.GONE);
        }

        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The container is looked up by id on each call, so the activity layout must contain
        // layout_xtshell.
        customViewContainer = (ViewGroup) activity.findViewById(R.id.layout_xtshell);
        customViewContainer.addView(view);
        customView = view;
        customViewCallback = callback;
    }

    /**
     * Reverses showCustomView: restores portrait, removes the view from the container and clears
     * customView so handleBackPress stops consuming back presses.
     */
    public final void onHideCustomView() {
        if (customViewDisabled) {
            return;
        }
        if (customView == null) {
            return;
        }

        if (activity instanceof MelveNixFragmentActivity)
            ((MelveNixFragmentActivity) activity).getTitleBar().setVisibility(View.GONE);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        customViewContainer.removeView(customView);

        customView = null;

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public void onCreated(HybridController urlParser) {
        this.urlParser = urlParser;
    }

    @Override
    public void setStateListener(WebStateListener listener) {
        progressListener = listener;
    }

    @Override
    public void setIdListener(WebIdListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Single-file path: the stored callback receives at most one Uri, so multiple selection is
     * never requested.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
        AppLog.i(TAG, "openFileChooser: ");
        this.uploadMessage = uploadMessage;
        launchFileChooser(acceptType, false);
    }

    /**
     * Reports the permission state as it is right now; when it is missing it starts a request with
     * code 100 but does not wait for the outcome. Example: not yet granted gives invoke(origin,
     * false, false), and retain is always false.
     */
    public final void checkLocationPermission(String origin, PermissionCallback callback) {
        boolean granted = PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!granted) {
            PermissionUtils.requestPermissions(activity, 100, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        callback.invoke(origin, granted, false);
    }

    public final boolean showFileChooser(ValueCallback<Uri[]> filePathCallback, String[] fileChooserParams, int mode) {
        AppLog.i(TAG, "onShowFileChooser: ");
        // A request still waiting is answered with null first, so the earlier page input is
        // released before its callback is replaced.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }

        uploadMessageArray = filePathCallback;
        String acceptType = null;
        // Only the first accept type is used; a null or empty array falls back to the empty-type
        // branches of launchFileChooser.
        if(fileChooserParams!=null&& fileChooserParams.length>0)
            acceptType = fileChooserParams[0];
        // Mode 1 is treated as multiple selection; returning true tells the caller a chooser was
        // taken over.
        launchFileChooser(acceptType, mode == 1);
        return true;
    }

    public final void notifyProgress(int newProgress) {
        if (progressListener != null) {
            progressListener.onStateChanged(newProgress);
        }
    }

    public final void notifyTitle(String title) {
        if (titleListener != null) {
            titleListener.onIdReceived(title);
        }
    }

    /**
     * Always returns true, meaning the dialog is handled here; the dialog's result string is
     * ignored and only the confirmed flag picks confirm or cancel.
     */
    public final boolean handleJsAlert(String message, ConfirmCallback callback) {
        jsDialogs.showAlert(message, new JsDialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean confirmed, String result) {
                if (confirmed) {
                    callback.confirm();
                } else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    public final boolean handleJsPrompt(String message, String defaultValue, PromptCallback callback) {
        AppLog.i(TAG, "onJsPrompt\nmessage:" + message);
        // Prompt messages serve as a bridge channel: when the controller accepts the message, the
        // prompt is confirmed with no value and no dialog is shown.
        if (urlParser.parse(message)) {
            callback.confirm();
            return true;
        }

        jsDialogs.showPrompt(message, defaultValue, new JsDialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean confirmed, String result) {
                if (confirmed) {
                    callback.confirm(result);
                } else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    public final boolean handleJsConfirm(String message, ConfirmCallback callback) {
        jsDialogs.showConfirm(message, new JsDialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean confirmed, String result) {
                if (confirmed) {
                    callback.confirm();
                } else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    /**
     * Returning true marks the console message as consumed after logging it.
     */
    public final boolean logConsoleMessage(String message, int lineNumber, String sourceID) {
        AppLog.d(TAG, message + " -- From line " + lineNumber + " of " + sourceID);
        return true;
    }

    @Override
    public boolean handleBackPress() {
        if (customView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        jsDialogs.release();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the chooser recognised the request code, so the activity can fall back
        // to its own handling.
        return fileChooser.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the chooser outcome and answers the pending upload callbacks.
     */
    private class FileChooserCallback implements MediaChooser.ResultCallback {

        @Override
        public void onPermissionDenied() {
            // The page's file input waits for an answer; an empty one releases it.
            onFinished(false);
        }

        /**
         * The single-Uri callback receives the first path only; the array callback receives all
         * paths in list order.
         */
        @Override
        public void onResult(List<Uri> paths) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(paths.get(0));
                uploadMessage = null;
            }
            if (uploadMessageArray != null) {
                Uri[] results = paths.toArray(new Uri[paths.size()]);
                uploadMessageArray.onReceiveValue(results);
                uploadMessageArray = null;
            }
        }

        @Override
        public void onFinished(boolean success) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }
    }

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public interface PermissionCallback {
        /**
         * Arguments mirror a geolocation grant: the origin, whether it is allowed, and whether to
         * remember the decision.
         */
        void invoke(String origin, boolean allow, boolean retain);
    }

    public interface ConfirmCallback {
        void confirm();

        void cancel();
    }

    /**
     * Adds a confirm that carries the text the user entered.
     */
    public interface PromptCallback extends ConfirmCallback {
        void confirm(String result);
    }
}
