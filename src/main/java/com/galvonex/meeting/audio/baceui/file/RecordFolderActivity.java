package com.galvonex.meeting.audio.baceui.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.meeting.audio.record.MeetingJoinChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The current user's voice meeting recordings (only those of one channel when one is given): tap
 * opens a recording, long press sends it to someone.
 */
public class RecordFolderActivity extends Activity {

    private static final String EXTRA_CHANNEL_ID = "channelId";

    private final List<File> files = new ArrayList<>();

    public static void start(Context context, String channelId) {
        Intent intent = new Intent(context, RecordFolderActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_record_folder);
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        List<String> names = new ArrayList<>();
        for (File file : MeetingJoinChecker.listCachedFiles()) {
            if (file.isFile() && (TextUtils.isEmpty(channelId) || file.getName().contains(channelId))) {
                files.add(file);
                names.add(MeetingJoinChecker.restoreFileName(file.getName()));
            }
        }
        ListView listView = (ListView) findViewById(R.id.meeting_record_folder_lv);
        listView.setEmptyView(findViewById(R.id.meeting_record_folder_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioProviderRegistry.getInstance().getFileOpener().openFile(RecordFolderActivity.this, files.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AudioProviderRegistry.getInstance().getFileOpener().previewFile(RecordFolderActivity.this, files.get(position));
                return true;
            }
        });
    }
}
