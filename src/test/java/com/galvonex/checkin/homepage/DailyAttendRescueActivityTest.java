package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * A2: a record whose re-upload failed stays on the rescue screen; a long press on it deletes it from the list and
 * from the local offline table.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAttendRescueActivityTest {

    @Test
    public void longPressDeletesAFailedRecord() throws Exception {
        // A server that is gone: the upload fails and the record stays.
        StubServer server = new StubServer(0);
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
        server.stop();
        Method initData = DAttendUploadManager.class.getDeclaredMethod("initData", Context.class);
        initData.setAccessible(true);
        initData.invoke(DAttendUploadManager.getInstance(), RuntimeEnvironment.getApplication());
        DASignOfflineData offline = new DASignOfflineData();
        offline.clockInType = 1;
        offline.lat = 22.54;
        offline.lng = 113.95;
        offline.feature = "Head Office";
        offline.time = System.currentTimeMillis();
        new DailyAttendPersistenceModel(RuntimeEnvironment.getApplication()).insert(offline);

        DailyAttendRescueActivity activity = Robolectric.buildActivity(DailyAttendRescueActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.findViewById(R.id.tv_upload_all).isEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.exceptionRV);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, DAttendUploadManager.getAttendRescueModel().getOfflineDataList().size());

        list.getChildAt(0).findViewById(R.id.rl_content).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(DAttendUploadManager.getAttendRescueModel().getOfflineDataList().isEmpty());
    }
}
