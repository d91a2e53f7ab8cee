package com.galvonex.mediapicker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvonex.mediapicker.PickerConstants.ViewIds;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.builder.ChooseConfigBuilder;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.renhe.yzj.R;

import me.kareluo.imaging.IMGEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a picture from the gallery: the picker lists the images MediaStore knows (files that
 * exist, no webp), a tap on the select area picks one and Send returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaChooseTest {

    /** The phone's image index: rows the picker queries. */
    public static class Images extends ContentProvider {
        static final ArrayList<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                for (Object[] row : ROWS) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File picture(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ActivityController<MediaChooseActivity> opened;

    @After
    public void closePicker() {
        opened.pause().stop().destroy();
    }

    private MediaChooseActivity openPicker() {
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();

        ChooseConfigBuilder.create(caller).setShowMode(0).setMaxCount(9).launch(51);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(51, started.requestCode);
        opened = Robolectric.buildActivity(MediaChooseActivity.class, started.intent).setup().visible();
        return opened.get();
    }

    /** The grid cell of the picture, once listed; asserts the grid shows media cells. */
    private static View cellOf(MediaChooseActivity picker, File picture, int mediaCount) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.rvGallery);
        View cell = null;
        for (int i = 0; i < 250 && cell == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            int media = 0;
            for (int c = 0; c < grid.getChildCount(); c++) {
                Object item = grid.getChildAt(c).getTag(ViewIds.tag_media_item_data);
                if (item instanceof BMediaFile) {
                    media++;
                    if (picture.getPath().equals(((BMediaFile) item).getPath())) {
                        cell = grid.getChildAt(c);
                    }
                }
            }
            if (cell != null) {
                assertEquals(mediaCount, media);
            }
        }
        assertNotNull("picture not listed", cell);
        return cell;
    }

    @Test
    public void pickOnePictureAndSend() throws Exception {
        File kept = picture("a.png");
        File webp = picture("b.webp");
        // _ID, DATA, MIME_TYPE, BUCKET_ID, BUCKET_DISPLAY_NAME, SIZE, DATE_TAKEN
        Images.ROWS.clear();
        Images.ROWS.add(new Object[]{1L, kept.getPath(), "image/png", 7, "Camera", kept.length(), 2000L});
        Images.ROWS.add(new Object[]{2L, webp.getPath(), "image/webp", 7, "Camera", webp.length(), 1000L});
        Images.ROWS.add(new Object[]{3L, new File(kept.getParent(), "gone.png").getPath(), "image/png", 7, "Camera", 10L, 500L});
        MediaChooseActivity picker = openPicker();
        View keptCell = cellOf(picker, kept, 1);

        keptCell.findViewById(ViewIds.rlSelect).performClick();
        picker.findViewById(R.id.tvSendImage).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<BMediaFile> picked = (ArrayList<BMediaFile>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(1, picked.size());
        assertEquals(kept.getPath(), picked.get(0).getPath());
    }

    @Test
    public void editOpensTheEditorAndReloadUpdatesTheFolders() throws Exception {
        File photo = picture("c.png");
        Images.ROWS.clear();
        Images.ROWS.add(new Object[]{1L, photo.getPath(), "image/png", 7, "Camera", photo.length(), 2000L});
        MediaChooseActivity picker = openPicker();
        cellOf(picker, photo, 1).findViewById(ViewIds.rlSelect).performClick();

        picker.findViewById(R.id.tvEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(37, edit.requestCode);
        assertEquals(IMGEditActivity.class.getName(),
                picker.getPackageManager().resolveActivity(edit.intent, 0).activityInfo.name);

        picker.findViewById(R.id.center_text_layout).performClick();
        RecyclerView folders = shadowOf(picker.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rvFolderList);
        int before = folders.getAdapter().getItemCount();
        File shot = picture("d.png");
        Images.ROWS.add(new Object[]{2L, shot.getPath(), "image/png", 8, "Screenshots", shot.length(), 3000L});
        picker.findViewById(R.id.tvPreview).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(preview, Activity.RESULT_CANCELED,
                new Intent().putExtra("EXTRA_LAUNCHED_CAPTURE", true));
        for (int i = 0; i < 250 && folders.getAdapter().getItemCount() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, folders.getAdapter().getItemCount());
    }
}
