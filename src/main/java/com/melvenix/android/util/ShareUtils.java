package com.melvenix.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.ShareConstants;
import com.galvonex.im.forward.ForwardDialog;

/**
 * Shares that come in from another app.
 */
public class ShareUtils {

    /**
     * Turns a plain ACTION_SEND (text, or an image stream) of the activity's intent into the share
     * extras DialogShareChoiceActivity reads; an intent that already names its shareType is left alone.
     */
    public static void initShare(Activity activity) {
        Intent intent = activity.getIntent();
        if (!Intent.ACTION_SEND.equals(intent.getAction()) || intent.hasExtra("shareType")) {
            return;
        }
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (stream != null && stream.getPath() != null) {
            intent.putExtra("shareType", ShareConstants.ShareTypes.IMAGE.value());
            // A content uri (the usual form from galleries) names no file; its bytes are copied to one.
            intent.putExtra("imageDataFile", ContentResolver.SCHEME_CONTENT.equals(stream.getScheme())
                    ? ForwardDialog.copyToCache(stream).getPath() : stream.getPath());
        } else if (!TextUtils.isEmpty(text)) {
            intent.putExtra("shareType", ShareConstants.ShareTypes.TEXT.value());
            intent.putExtra("text", text);
        }
    }
}
