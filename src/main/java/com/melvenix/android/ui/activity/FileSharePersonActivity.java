package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.download.DownloadController;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the persons a file (EXTRA_FILE_INFO) was shared with, from the file's details on the server.
 */
public class FileSharePersonActivity extends Activity implements DownloadController.DownloadCallback {
    public static final String EXTRA_FILE_INFO = "extra_file_info";

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        KdFileInfo fileInfo = (KdFileInfo) getIntent().getSerializableExtra(EXTRA_FILE_INFO);
        if (fileInfo != null) {
            new DownloadController(this).loadFileDetail(null, fileInfo);
        }
    }

    @Override
    public void onFileDetailLoaded(FileDetail detail) {
        if (detail == null || isFinishing()) {
            return;
        }
        List<PersonDetail> persons = detail.personDetailList;
        for (PersonDetail person : persons) {
            adapter.add(person.name);
        }
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadProgress(int progress) {
    }

    @Override
    public void onDownloadSuccess() {
    }

    @Override
    public void onDownloadFailed() {
    }
}
