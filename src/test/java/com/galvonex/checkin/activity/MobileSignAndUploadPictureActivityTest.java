package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvonex.checkin.data.PictureSignBean;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.CheckinRoutes;
import com.stub.server.CoreRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A4: a photo sign uploads the photo, sends the sign with its file id and remark, and returns an online
 * PictureSignBean of type 6 (outer).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileSignAndUploadPictureActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CheckinRoutes());
        server.add(new CoreRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void photoIsUploadedAndSigned() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sign.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        StatusAttachment attachment = new StatusAttachment();
        attachment.setType(StatusAttachment.AttachmentType.IMAGE);
        attachment.setThumbUrl(photo.getAbsolutePath());
        attachment.setOriginalUrl(photo.getAbsolutePath());
        ArrayList<StatusAttachment> photos = new ArrayList<>();
        photos.add(attachment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileSignAndUploadPictureActivity.class);
        intent.putExtra("mobile_sign_take_picture_pic_list_key", photos);
        intent.putExtra("mobile_sign_config_id", "cfg-1");
        MobileSignAndUploadPictureActivity activity =
                Robolectric.buildActivity(MobileSignAndUploadPictureActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_mobilesign_takepicture)).setText("Visiting a client");
        activity.getTitleBar().getTopRightBtn().performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PictureSignBean result = (PictureSignBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra("mobile_sign_take_picture_result_key");
        assertEquals(6, result.getType());
        assertEquals(false, result.isSignOffline());
        List<JsonObject> signs = server.store().all("attend_signs");
        assertEquals(1, signs.size());
        assertEquals(6, signs.get(0).get("clockInType").getAsInt());
        assertEquals("Visiting a client", signs.get(0).get("feature").getAsString());
        String fileId = server.store().all("files").get(0).get("fileId").getAsString();
        assertEquals(fileId + ",", signs.get(0).get("photoIds").getAsString());
    }
}
