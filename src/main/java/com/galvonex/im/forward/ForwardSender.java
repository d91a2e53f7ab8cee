package com.galvonex.im.forward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.send.MessageSender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends copies of the given messages, then the optional leave message (with the @mentions typed in the
 * forward dialog), to every target, a Group or a PersonDetail. With toChat set and one target, the chat
 * is opened afterwards.
 */
public class ForwardSender {
    private Context context;
    private boolean toChat;
    private List<SendMessageItem> items = new ArrayList<>();
    private String sourceGroupName;
    private List<?> targets = new ArrayList<>();
    private String extraMessage;
    private WeakReference<ForwardDialog> dialogRef;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setToChat(boolean toChat) {
        this.toChat = toChat;
    }

    /**
     * @param sourceGroupName name of the group the messages come from, "" when they are new
     */
    public void setItems(List<SendMessageItem> items, String sourceGroupName) {
        this.items = items;
        this.sourceGroupName = sourceGroupName;
    }

    public void setTargets(List<?> targets) {
        this.targets = targets;
    }

    public void setExtraMessage(String extraMessage, WeakReference<ForwardDialog> dialogRef) {
        this.extraMessage = extraMessage;
        this.dialogRef = dialogRef;
    }

    public void send() {
        for (Object target : targets) {
            for (SendMessageItem item : items) {
                SendMessageItem copy = (SendMessageItem) item.clone();
                copy.resetMsgId();
                if (!TextUtils.isEmpty(sourceGroupName)) {
                    copy.forwardGroupName = sourceGroupName;
                }
                sendTo(copy, target);
            }
            if (!TextUtils.isEmpty(extraMessage)) {
                SendMessageItem text = new SendMessageItem();
                text.msgType = 2;
                text.content = extraMessage;
                text.msgLen = extraMessage.length();
                ForwardDialog dialog = dialogRef == null ? null : dialogRef.get();
                if (dialog != null && target instanceof Group) {
                    text.markBlocks = dialog.getAtBlocks();
                }
                sendTo(text, target);
            }
        }
        if (toChat && targets.size() == 1 && context != null) {
            // The chat screen's own link: cloudhub://chat?groupId=... or ?userId=...
            Object target = targets.get(0);
            String query = target instanceof Group ? "groupId=" + Uri.encode(((Group) target).groupId)
                    : target instanceof PersonDetail ? "userId=" + Uri.encode(((PersonDetail) target).id) : null;
            if (query != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://chat?" + query));
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private static void sendTo(SendMessageItem item, Object target) {
        if (target instanceof Group) {
            Group group = (Group) target;
            item.groupId = group.groupId;
            item.groupType = group.groupType;
        } else if (target instanceof PersonDetail) {
            PersonDetail person = (PersonDetail) target;
            item.toUserId = person.id;
            String groupId = GroupCacheItem.getSingleGroupId(person.id);
            item.groupId = groupId == null ? "" : groupId;
        } else {
            return;
        }
        MessageSender.getInstance().sendMessage(item);
    }
}
