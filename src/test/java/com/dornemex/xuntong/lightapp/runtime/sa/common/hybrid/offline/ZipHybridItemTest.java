package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline;

import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridItemListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.melvenix.android.domain.HybridAppInfo;
import com.stub.server.CoreRoutes;
import com.stub.server.FilesWebRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An offline light-app package is downloaded from the package URL (stand-in server), checked by
 * MD5 and kept under its versioned name; the next opening uses the kept zip without downloading.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipHybridItemTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CoreRoutes());
        server.add(new FilesWebRoutes());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static class Result implements HybridItemListener {
        HybridItem item;
        String failure;

        @Override
        public void onSuccess(HybridItem item) {
            this.item = item;
        }

        @Override
        public void onFail(int code, String message, HybridItem item) {
            failure = message;
        }

        @Override
        public void onProgress(String message) {
        }
    }

    private static void waitFor(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && result.item == null && result.failure == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static HybridAppInfo appInfo(String url, String md5) {
        HybridAppInfo info = new HybridAppInfo();
        info.setAppId("101099001");
        info.setEnv("prod");
        info.setVersion(3);
        info.setChannel(1);
        info.setMD5(md5);
        info.setDownloadUrl(url);
        return info;
    }

    @Test
    public void packageIsDownloadedCheckedAndKept() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("conf.txt"));
            zip.write("{\"appIndex\":\"index.html\",\"interceptPath\":\"http://127.0.0.1/app/\"}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html>offline</html>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        byte[] data = bytes.toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        server.store().putFile("pkg1", data);
        String url = server.getBaseUrl() + "/docrest/file/downloadfile/pkg1";

        Result first = new Result();
        new ZipHybridItem().load(RuntimeEnvironment.getApplication(), "prod", appInfo(url, md5), first);
        waitFor(first);
        assertNull(first.failure);
        assertTrue("not loaded", first.item != null);
        File kept = new File(HybridAppHelper.getHybridDownloadDir(), ZipHybridItem.buildZipName(appInfo(url, md5)));
        assertEquals(kept.getPath(), new File(first.item.getZipPath()).getPath());
        assertArrayEquals(data, Files.readAllBytes(kept.toPath()));

        // A second opening finds the kept package: it answers at once, without downloading.
        Result second = new Result();
        new ZipHybridItem().load(RuntimeEnvironment.getApplication(), "prod", appInfo("http://127.0.0.1:1/none", md5), second);
        assertTrue("kept package not used", second.item != null);
        assertEquals(kept.getPath(), new File(second.item.getZipPath()).getPath());
    }

    @Test
    public void secondOpeningDuringTheDownloadIsServedByTheSameDownload() throws Exception {
        byte[] data = "package in flight".getBytes(StandardCharsets.UTF_8);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        server.store().putFile("pkg3", data);
        String url = server.getBaseUrl() + "/docrest/file/downloadfile/pkg3";

        Result first = new Result();
        Result second = new Result();
        new ZipHybridItem().load(RuntimeEnvironment.getApplication(), "prod", appInfo(url, md5), first);
        new ZipHybridItem().load(RuntimeEnvironment.getApplication(), "prod", appInfo(url, md5), second);
        waitFor(first);
        assertTrue("not loaded", first.item != null);

        ShadowPausedLooper hybrid = (ShadowPausedLooper) shadowOf(HybridSettings.getInstance().getHandlerThread().getLooper());
        hybrid.idleFor(Duration.ofSeconds(4));
        assertNull(second.failure);
        assertTrue("second opening not served", second.item != null);
        assertEquals(first.item.getZipPath(), second.item.getZipPath());
    }

    @Test
    public void packageNotMatchingItsMd5FailsAndStopsPolling() throws Exception {
        server.store().putFile("pkg2", "not the package".getBytes(StandardCharsets.UTF_8));
        String url = server.getBaseUrl() + "/docrest/file/downloadfile/pkg2";

        Result result = new Result();
        new ZipHybridItem().load(RuntimeEnvironment.getApplication(), "prod", appInfo(url, "0123456789abcdef0123456789abcdef"), result);
        waitFor(result);
        assertTrue("no failure", result.failure != null);

        ShadowPausedLooper hybrid = (ShadowPausedLooper) shadowOf(HybridSettings.getInstance().getHandlerThread().getLooper());
        hybrid.idleFor(Duration.ofSeconds(4));
        assertEquals(Duration.ZERO, hybrid.getNextScheduledTaskTime());
    }
}
