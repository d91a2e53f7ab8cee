package com.galvonex.filemanager.util;

import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.filemanager.api.core.FileStorageService;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.melvenix.android.domain.KdFileInfo;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Downloaded-file bookkeeping: a finished download is moved from its .tmp path into place and
 * recorded; the record answers hasDownloaded and the listing; another file of the same name gets
 * a numbered name.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageDataManagerTest {

    @Before
    public void registerStorageService() {
        ServiceLocator.getInstance().registerService("FileStorage", new FileStorageService());
    }

    private static KdFileInfo file(String id, String name) {
        KdFileInfo info = new KdFileInfo();
        info.setFileId(id);
        info.setFileName(name);
        info.setFileExt("pdf");
        return info;
    }

    @Test
    public void finishedDownloadIsRecordedAndListed() throws Exception {
        KdFileInfo report = file("f1", "report.pdf");
        assertFalse(StorageDataManager.hasDownloaded(report));

        File temp = new File(StorageDataManager.getTempFilePath(report));
        FileUtils.writeStringToFile(temp, "pdf bytes", "UTF-8");
        StorageDataManager.finishDownload(report);
        File target = new File(StorageDataManager.getTargetFilePath(report));
        assertTrue(target.exists());
        assertFalse(temp.exists());

        YzjStorageData data = new YzjStorageData();
        data.source = YzjStorageData.generateFileSource(report);
        data.fileKey = data.source;
        data.fileName = report.getDownloadFileNameCompat();
        data.displayName = target.getName();
        data.fileSize = target.length();
        StorageDataManager.persistStorage(data);

        assertTrue(StorageDataManager.hasDownloaded(report));
        List<YzjStorageData> list = StorageDataManager.getStorageList();
        assertEquals(1, list.size());
        assertEquals("report.pdf", list.get(0).displayName);

        assertEquals("1_yzj_report.pdf", StorageDataManager.getFileName(file("f2", "report.pdf")));
    }
}
