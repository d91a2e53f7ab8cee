package com.melvenix.android.ui.model;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends local files (screenshots) into the chat being shown: uploads them, then reports each to
 * that group.
 */
public class MessageModel {

    private static final MessageModel INSTANCE = new MessageModel();

    public static MessageModel getInstance() {
        return INSTANCE;
    }

    /**
     * files holds local paths; screenshot marks them as screenshots (encrypted is not used here);
     * onSent runs after the upload (may be null).
     */
    public void sendFiles(List<Object> files, boolean encrypted, boolean screenshot, final Runnable onSent) {
        List<String> paths = new ArrayList<>();
        for (Object file : files) {
            if (file instanceof String) {
                paths.add((String) file);
            }
        }
        final String groupId = DefaultLogo.getChattingGroupId();
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Callback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> uploaded) {
                for (KdFileInfo file : uploaded) {
                    ScreenShotModel.getInstance().reportToGroup(file.getFileId(), groupId, null);
                }
                if (onSent != null) {
                    onSent.run();
                }
            }
        });
        request.setFilePaths(paths);
        request.setBizType(screenshot ? "screenshot" : "file");
        NetworkManager.getInstance().enqueue(request);
    }
}
