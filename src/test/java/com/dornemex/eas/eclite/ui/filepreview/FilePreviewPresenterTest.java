package com.dornemex.eas.eclite.ui.filepreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.filemanager.util.StorageDataManager;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.CoreRoutes;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file from chat opened on the preview screen: the download button fetches it from the file server
 * (docrest/file/downloadfile/&lt;id&gt;) and the file lands on disk with the server's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePreviewPresenterTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).add(new CoreRoutes()).add(new ImRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static FilePreviewActivity downloadOnPreview(KdFileInfo fileInfo, byte[] data) throws Exception {
        // the device has 4 MB free on the storage the file goes to
        ShadowStatFs.registerStats(PathUtils.getStoragePath(), 2048, 1024, 1024);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        FilePreviewActivity activity = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView actionBtn = activity.findViewById(R.id.actionBtn);
        actionBtn.performClick();

        File target = new File(StorageDataManager.getTargetFilePath(fileInfo));
        long end = System.currentTimeMillis() + 10000;
        while (!target.exists() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(target.exists());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        return activity;
    }

    @Test
    public void downloadButtonFetchesTheFileToDisk() throws Exception {
        byte[] data = "archive bytes from chat".getBytes(StandardCharsets.UTF_8);
        server.store().putFile("F-prev", data);
        downloadOnPreview(new KdFileInfo("F-prev", "report", "zip", data.length, ""), data);
    }

    @Test
    public void downloadedDocumentOpensInWpsThroughTheFileProvider() throws Exception {
        byte[] data = "minutes".getBytes(StandardCharsets.UTF_8);
        server.store().putFile("F-doc", data);
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice";
        wps.applicationInfo = new ApplicationInfo();
        wps.applicationInfo.packageName = wps.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wps);
        FilePreviewActivity activity = downloadOnPreview(new KdFileInfo("F-doc", "minutes", "docx", data.length, ""), data);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.actionBtn).performClick();

        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.wps.moffice", open.getComponent().getPackageName());
        assertEquals("content", open.getData().getScheme());
    }
}
