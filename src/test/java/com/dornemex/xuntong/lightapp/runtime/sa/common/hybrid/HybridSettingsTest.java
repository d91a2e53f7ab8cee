package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.google.gson.JsonObject;
import com.melvenix.android.config.ServerConfig;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a light app: without a local package its entry URL comes from the server
 * (NetworkHybridItem); a package fetched by the update check is found locally
 * (HybridAppHelper) and opened with its own config on the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridSettingsTest {

    private static class Result implements HybridItemListener {
        volatile HybridItem item;

        @Override
        public void onSuccess(HybridItem item) {
            this.item = item;
        }

        @Override
        public void onFail(int code, String message, HybridItem item) {
        }

        @Override
        public void onProgress(String message) {
        }
    }

    private static HybridItem await(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && result.item == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no package opened", result.item);
        return result.item;
    }

    @Test
    public void appWithoutPackageOpensItsServerEntry() throws Exception {
        StubServer server = AppServer.start();
        JsonObject app = new JsonObject();
        app.addProperty("appId", "1003");
        app.addProperty("webURL", "http://127.0.0.1:8089/sales/index.html");
        server.store().put("apps", "1003", app);

        Result result = new Result();
        HybridSettings.getInstance().load("1003", result, false);

        HybridItem item = await(result);
        assertEquals("http://127.0.0.1:8089/sales/index.html", item.getFirstLoadUrl());
        assertEquals("1003", item.getAppId());
    }

    @Test
    public void updatedPackageIsOpenedNextTime() throws Exception {
        StubServer server = AppServer.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("conf.txt"));
            zip.write("{\"index\":\"${host}/crm/index.html\",\"intercept\":\"${host}/crm/\"}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        byte[] data = bytes.toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        server.store().putFile("crm3", data);
        JsonObject info = new JsonObject();
        info.addProperty("appId", "1005");
        info.addProperty("version", 3);
        info.addProperty("channel", 1);
        info.addProperty("env", "prod");
        info.addProperty("md5", md5);
        info.addProperty("downloadUrl", server.getBaseUrl() + "/docrest/file/downloadfile/crm3");
        JsonObject app = new JsonObject();
        app.addProperty("appId", "1005");
        app.add("hybridInfo", info);
        server.store().put("apps", "1005", app);

        Result fetched = new Result();
        HybridSettings.getInstance().checkUpdate("1005", fetched);
        await(fetched);

        Result opened = new Result();
        HybridSettings.getInstance().load("1005", opened, false);
        HybridItem item = await(opened);
        assertEquals(ServerConfig.host + "/crm/index.html", item.getFirstLoadUrl());
        assertEquals(HybridAppHelper.buildZipPath("1005", 3, 1, md5), item.getZipPath());
    }
}
