package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.galvonex.utils.PathUtils;
import com.galvonex.web.ui.BridgePage;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's image and file calls: choose an image, capture with the camera, preview, save to the
 * gallery, snapshot the page, upload a file, record audio. Each does its work and answers once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgePage.class)
public class MediaOperationsTest {

    private static final String PAGE = "http://127.0.0.1:8089/app/index.html";

    private static String only(String callbackId) throws Exception {
        List<String> answers = BridgePage.awaitAnswers(callbackId);
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    private static JSONObject data(String answer) throws Exception {
        String json = answer.substring(answer.indexOf(",{") + 1, answer.lastIndexOf(')'));
        return new JSONObject(json).getJSONObject("data");
    }

    @Test
    public void chooseImageFromCameraOrGallery() throws Exception {
        WebActivity page = BridgePage.open(PAGE);

        BridgePage.call(page, "chooseImage", "c1", "{\"type\":\"camera\"}");
        Intent camera = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(only("c1").contains("\"success\":\"false\""));

        File picked = new File(page.getCacheDir(), "photo1.jpg");
        Files.write(picked.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        BridgePage.call(page, "chooseImage", "c2", "{\"type\":\"photo\",\"isMulti\":true}");
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaChooseActivity.class.getName(), picker.getComponent().getClassName());
        BMediaFile file = new BMediaFile();
        file.setPath(picked.getPath());
        ArrayList<BMediaFile> result = new ArrayList<>();
        result.add(file);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_OPEN_ORIGIN", true).putExtra("EXTRA_MEDIA_PICK_DATA", result));

        assertEquals("photo1.jpg", data(only("c2")).getJSONArray("localIds").getString(0));
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Files.readAllBytes(new File(PathUtils.getImageDir(null), "photo1.jpg").toPath()));
        // The cancelled first call is over: the later result is not answered under its id again.
        assertEquals(1, BridgePage.answers("c1").size());
    }

    @Test
    public void cameraCaptureCancelledFailsOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebActivity page = BridgePage.open(PAGE);
        BridgePage.call(page, "cameraCapture", "k1", "{}");
        Intent camera = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(only("k1").contains("\"success\":\"false\""));
    }

    @Test
    public void previewOpensTheViewerAtTheCurrentImage() throws Exception {
        WebActivity page = BridgePage.open(PAGE);
        BridgePage.call(page, "previewImage", "p1", "{\"urls\":[\"http://127.0.0.1/a.jpg\",\"http://127.0.0.1/b.png\"],"
                + "\"current\":\"http://127.0.0.1/b.png\"}");

        assertTrue(only("p1").contains("\"success\":\"true\""));
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("click_positon", -1));
        assertEquals(2, ((List<?>) viewer.getSerializableExtra("pictures")).size());
    }

    @Test
    public void saveImageCopiesTheCachedImageToTheGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebActivity page = BridgePage.open(PAGE);
        String url = "http://127.0.0.1:8089/app/logo.png";
        String name = new DefaultFileNameGenerator().generate(url);
        File cached = new File(StorageUtils.getDir(page), name);
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "png".getBytes(StandardCharsets.UTF_8));

        BridgePage.call(page, "saveImage", "s1", "{\"url\":\"" + url + "\"}");

        assertTrue(only("s1").contains("\"success\":\"true\""));
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".jpg");
        assertArrayEquals("png".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void snapshotThenUploadIt() throws Exception {
        StubServer server = AppServer.start();
        WebActivity page = BridgePage.open(PAGE);

        BridgePage.call(page, "saveViewImage", "v1", "{}");
        String localId = data(only("v1")).getString("localId");
        File snapshot = new File(PathUtils.getLightAppDir(null), localId);
        assertTrue(snapshot.length() > 0);
        // The page shows it by its local id.
        WebView webView = BridgePage.webView(page);
        WebResourceResponse shown = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, "yzjLocalResource:?id=" + localId);
        assertArrayEquals(Files.readAllBytes(snapshot.toPath()), IOUtils.toByteArray(shown.getData()));

        BridgePage.call(page, "uploadFile", "u1", "{\"localId\":\"" + localId + "\"}");
        String serverId = data(only("u1")).getString("serverId");
        assertArrayEquals(Files.readAllBytes(snapshot.toPath()), server.store().getFile(serverId));

        BridgePage.call(page, "uploadFile", "u2", "{\"localId\":\"none.png\"}");
        assertTrue(only("u2").contains("\"success\":\"false\""));
    }

    @Test
    public void recordAudioFailsOnceWithoutPermissionThenRecords() throws Exception {
        WebActivity page = BridgePage.open(PAGE);
        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        BridgePage.call(page, "recordAudio", "a1", "{\"duration\":\"2\"}");
        String denied = only("a1");
        assertTrue(denied, denied.contains("\"success\":\"false\"") && denied.contains("\"errorCode\":\"100\""));

        BridgePage.call(page, "recordAudio", "a2", "{\"duration\":\"1.5\"}");
        assertTrue(only("a2").contains("\"success\":\"false\""));

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BridgePage.call(page, "recordAudio", "a3", "{\"duration\":\"1\"}");
        ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The record dialog's button: start, then stop.
        panel.getChildAt(1).performClick();
        panel.getChildAt(1).performClick();
        JSONObject recorded = data(only("a3"));
        assertTrue(recorded.toString(), recorded.getString("localId").endsWith(".m4a"));
        assertEquals("m4a", recorded.getString("format"));
    }

    @Test
    public void pageFileInputPicksSeveralImagesAndRecordsWithTheBackCamera() throws Exception {
        WebActivity page = BridgePage.open(PAGE);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebView webView = BridgePage.webView(page);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        chrome.onShowFileChooser(webView, null, fileInput("image/*", WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(9, ((GalleryMConfig) picker.getSerializableExtra("EXTRA_MEDIA_PICK_CONFIG")).maxCount);

        chrome.onShowFileChooser(webView, null, fileInput("video/*", WebChromeClient.FileChooserParams.MODE_OPEN));
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        assertFalse(camera.hasExtra("android.intent.extras.CAMERA_FACING"));
    }

    private static WebChromeClient.FileChooserParams fileInput(final String accept, final int mode) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return mode;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return true;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
