package com.galvonex.web.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.melvenix.android.domain.KdFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a page gets besides the bridge: a download opens the file preview; a long press on an
 * image offers save and copy link; the page's JS dialogs; and <input type=file> gets the picked
 * files.
 */
@RunWith(RobolectricTestRunner.class)
public class InPageExtrasTest {

    private static final String PAGE = "http://127.0.0.1:8089/app/index.html";

    private static void clickItem(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        list.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadOpensTheFilePreview() {
        WebActivity page = BridgePage.open(PAGE);
        shadowOf(BridgePage.webView(page)).getDownloadListener().onDownloadStart("http://127.0.0.1:8089/files/report.pdf",
                "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 2048);

        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        KdFileInfo file = (KdFileInfo) preview.getSerializableExtra("previewfile");
        assertEquals("http://127.0.0.1:8089/files/report.pdf", file.getDownloadUrl());
        assertEquals(2048, file.getFileLength());
    }

    @Test
    public void longPressOnALinkedImageCopiesItsLink() {
        WebActivity page = BridgePage.open(PAGE);
        WebView webView = BridgePage.webView(page);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://127.0.0.1:8089/app/poster.png"));

        // The engine hands a long press to the view's long-click listener.
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(1);

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:8089/app/poster.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void jsConfirmAndPromptAreAnswered() {
        WebActivity page = BridgePage.open(PAGE);
        WebView webView = BridgePage.webView(page);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final Boolean[] confirmed = new Boolean[1];
        JsResult confirm = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = result.getResult();
            }
        });
        assertTrue(chrome.onJsConfirm(webView, PAGE, "Delete it?", confirm));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, confirmed[0]);

        final String[] typed = new String[1];
        final JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                typed[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        assertTrue(chrome.onJsPrompt(webView, PAGE, "Your name?", "", prompt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("Dana");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dana", typed[0]);
    }

    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fileInputGetsThePickedImage() {
        WebActivity page = BridgePage.open(PAGE);
        WebView webView = BridgePage.webView(page);
        final Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        clickItem(1);

        Intent picker = shadowOf(page).getNextStartedActivity();
        BMediaFile file = new BMediaFile();
        file.setPath("/sdcard/DCIM/p1.jpg");
        ArrayList<BMediaFile> picked = new ArrayList<>();
        picked.add(file);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked));

        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/DCIM/p1.jpg"))}, chosen[0]);
    }
}
