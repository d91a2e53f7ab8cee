/*
 * Opens a tapped file message in FilePreviewActivity. The intent carries a KdFileInfo built from
 * the entity, the sender looked up in Cache, and fixed marker extras. Messages of type 15 open at
 * once. Every other type goes through ClickUtils.performDelayedClick with 300 as its delay
 * argument, opens only when the callback reports type 1, and also records a "groupdetail_file"
 * track event. Both paths read the group id and the activity from the chat context given to the
 * constructor.
 */
package com.galvonex.im.chat.adapter.click;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ClickUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.im.chat.entity.FileMsgEntity;

/**
 * 处理点击过程回调
 */
public class FileClickHelper {

    private ChatContext chatContext;

    public FileClickHelper(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface FileClickListener {
        void onClick(View view,FileMsgEntity entity);
    }

    public FileClickListener fileClickListener = new FileClickListener() {
        @Override
        public void onClick(View view,FileMsgEntity entity) {
            // There are no null checks in this listener, so entity, chatContext, its itemModel and
            // mActivity must all be set. Because this branch runs only for type 15, setEncrypted
            // and the Extra_File_Is_Encrypted extra are always true here.
            if (15 == entity.msgType) {
                long size = 0;
                // size arrives as text; an empty or unparsable value leaves 0. For example, "2048"
                // gives 2048, while "2 KB" throws and keeps 0.
                if (!TextUtils.isEmpty(entity.size)) {
                    try {
                        size = Long.parseLong(entity.size);
                    } catch (Exception e) {

                    }
                }
                KdFileInfo fileInfo = new KdFileInfo(entity.fileId,
                        entity.name, entity.ext, size, entity.uploadDate);
                fileInfo.setGroupId(chatContext.itemModel.groupId);
                fileInfo.setMsgId(entity.msgId);
                fileInfo.setEncrypted(entity.msgType == 15);
                Intent intent = new Intent(chatContext.mActivity,
                        FilePreviewActivity.class);
                intent.putExtra("previewfile",
                        fileInfo);
                intent.putExtra("filefromdetail",
                        Cache.getPersonById(entity.fromUserId));
                // Both paths send the same constant pair, "fromwherekey" with "fromwheremsgvalue".
                intent.putExtra("fromwherekey", "fromwheremsgvalue");
                intent.putExtra("Extra_File_Is_Encrypted",
                        15 == entity.msgType);
                chatContext.mActivity.startActivity(intent);
            } else {
                // The delayed path builds the intent inside the callback, so entity fields are
                // read when the callback fires, not at click time.
                ClickUtils.performDelayedClick(view, 300,
                        new ClickUtils.OnDelayedClickListener() {
                            @Override
                            public void onDelayedClick(View v, int type) {
                                // Only type 1 opens the preview; any other type, and
                                // onDelayedCancel, leave the click without effect.
                                if (1 == type) {
                                    long size = 0;
                                    if (!TextUtils.isEmpty(entity.size)) {
                                        try {
                                            size = Long.parseLong(entity.size);
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Only this path records the track event; the type-15 path
                                    // opens without it.
                                    FileTrackUtils.traceEvent(null,
                                            "groupdetail_file");
                                    KdFileInfo fileInfo = new KdFileInfo(
                                            entity.fileId, entity.name,
                                            entity.ext, size, entity.uploadDate);
                                    fileInfo.setGroupId(chatContext.itemModel.groupId);
                                    fileInfo.setMsgId(entity.msgId);
                                    // msgType is read again here; since this branch was entered
                                    // for a type other than 15, this normally gives false.
                                    fileInfo.setEncrypted(entity.msgType == 15);
                                    Intent intent = new Intent(
                                            chatContext.mActivity,
                                            FilePreviewActivity.class);
                                    intent.putExtra("previewfile",
                                            fileInfo);
                                    intent.putExtra(
                                            "filefromdetail",
                                            Cache.getPersonById(entity.fromUserId));
                                    intent.putExtra("fromwherekey",
                                            "fromwheremsgvalue");
                                    intent.putExtra(
                                            "Extra_File_Is_Encrypted",
                                            15 == entity.msgType);
                                    chatContext.mActivity.startActivity(intent);
                                }
                            }

                            @Override
                            public void onDelayedCancel(View child, int type) {
                            }
                        });
            }

        }
    };
}
