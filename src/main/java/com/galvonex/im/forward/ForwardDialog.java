package com.galvonex.im.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a forward: names the targets, previews the content and takes a leave message (with @mentions
 * when the target is a group chat). The content comes from the intent: "BundleShareManyMsgAlone" (a list
 * of SendMessageItem), "ShareMsg" (one item) or an ACTION_SEND text or stream. Without an OnSendListener
 * the dialog sends itself through ForwardSender and broadcasts please_finish_yourself; with an
 * OnCreateGroupListener the send button asks for a new group instead.
 */
public class ForwardDialog extends Dialog implements MarkBlockHelper.MentionHost {

    public interface OnSendListener {
        void onSend(String message);
    }

    public interface OnDismissListener {
        void dismiss();

        default void onCancel() {
        }
    }

    public interface OnCreateGroupListener {
        void onCreateGroup(String msgContent);
    }

    private final Activity activity;
    private final List<?> targets;
    private final Intent content;
    private final int requestCode;

    private final EditText input;
    private final Button sendButton;
    private final Button cancelButton;
    private final ProgressBar progressBar;

    private OnSendListener sendListener;
    private OnDismissListener dismissListener;
    private OnCreateGroupListener createGroupListener;
    private List<MarkBlock> markBlocks = new ArrayList<>();
    private List<PersonDetail> mentionDetails;

    ForwardDialog(Activity activity, List<?> targets, Intent content, int requestCode) {
        super(activity);
        this.activity = activity;
        this.targets = targets == null ? new ArrayList<>() : targets;
        this.content = content;
        this.requestCode = requestCode;

        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView targetsView = new TextView(activity);
        targetsView.setText(targetNames());
        root.addView(targetsView);

        TextView contentView = new TextView(activity);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        contentView.setText(preview());
        root.addView(contentView);

        input = new EditText(activity);
        root.addView(input);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);

        LinearLayout buttons = new LinearLayout(activity);
        cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        sendButton = new Button(activity);
        sendButton.setText(android.R.string.ok);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sendButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onCancel();
                }
                dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });

        final Group group = mentionGroup();
        if (group != null) {
            MarkBlockHelper.addMentionWatcher(input, this);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 1 && s.charAt(start) == '@') {
                        Intent intent = AtMemberActivity.createIntent(ForwardDialog.this.activity, group.groupId);
                        intent.putExtra("isEnterAtByHand", true);
                        ForwardDialog.this.activity.startActivityForResult(intent, ForwardDialog.this.requestCode);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /** The group chat whose members can be mentioned, when the only target is one. */
    private Group mentionGroup() {
        if (targets.size() == 1 && targets.get(0) instanceof Group && ((Group) targets.get(0)).groupType == 2) {
            return (Group) targets.get(0);
        }
        return null;
    }

    private String targetNames() {
        StringBuilder names = new StringBuilder();
        for (Object target : targets) {
            String name = target instanceof Group ? ((Group) target).groupName
                    : target instanceof PersonDetail ? ((PersonDetail) target).name : null;
            if (name != null) {
                names.append(names.length() > 0 ? ", " : "").append(name);
            }
        }
        return names.toString();
    }

    private String preview() {
        List<SendMessageItem> items = itemsOf(content);
        if (items.isEmpty()) {
            return "";
        }
        SendMessageItem first = items.get(0);
        String text = !TextUtils.isEmpty(first.content) ? first.content : first.name;
        return items.size() > 1 ? text + " (" + items.size() + ")" : text;
    }

    /**
     * The messages carried by a forward intent.
     */
    @SuppressWarnings("unchecked")
    public static List<SendMessageItem> itemsOf(Intent intent) {
        List<SendMessageItem> items = new ArrayList<>();
        if (intent == null) {
            return items;
        }
        List<SendMessageItem> many = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        SendMessageItem one = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        if (many != null) {
            items.addAll(many);
        } else if (one != null) {
            items.add(one);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            SendMessageItem item = new SendMessageItem();
            if (stream != null && stream.getPath() != null) {
                File file = ContentResolver.SCHEME_CONTENT.equals(stream.getScheme()) ? copyToCache(stream) : new File(stream.getPath());
                item.msgType = 4;
                item.name = file.getName();
                item.ext = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.') + 1) : "";
                item.size = String.valueOf(file.length());
                item.localPath = file.getAbsolutePath();
                item.filePath = new ArrayList<>();
                item.filePath.add(file.getAbsolutePath());
                items.add(item);
            } else if (!TextUtils.isEmpty(text)) {
                item.msgType = 2;
                item.content = text;
                item.msgLen = text.length();
                items.add(item);
            }
        }
        return items;
    }

    public static File copyToCache(Uri uri) {
        Context context = MelvenixApplication.getContext();
        String name = uri.getLastPathSegment();
        try {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            }
            File file = new File(context.getCacheDir(), new File(name).getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (IOException | RuntimeException e) {
            return new File(uri.getPath());
        }
    }

    private void onSendClicked() {
        String message = input.getText().toString().trim();
        if (createGroupListener != null) {
            createGroupListener.onCreateGroup(message);
            dismiss();
        } else if (sendListener != null) {
            sendListener.onSend(message);
        } else {
            ForwardSender sender = new ForwardSender();
            sender.setContext(activity);
            sender.setToChat(content != null && content.getBooleanExtra("toChat", false));
            sender.setItems(itemsOf(content), "");
            sender.setTargets(targets);
            sender.setExtraMessage(message, new java.lang.ref.WeakReference<>(this));
            sender.send();
            dismiss();
            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        }
    }

    void setCreateGroupListener(OnCreateGroupListener createGroupListener) {
        this.createGroupListener = createGroupListener;
    }

    public void setOnSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public View getSendButton() {
        return sendButton;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setInputEnabled(boolean enabled) {
        input.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }

    public List<MarkBlock> getAtBlocks() {
        return new ArrayList<>(markBlocks);
    }

    /**
     * The result of the member picker opened by typing "@".
     */
    public void handleActivityResult(Intent data) {
        MarkBlockHelper.insertMentionsFromIntent(input, this, data);
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<PersonDetail> getMentionDetails() {
        return mentionDetails;
    }

    @Override
    public void setMentionDetails(List<PersonDetail> personList) {
        this.mentionDetails = personList;
    }

    @Override
    public Resources getHostResources() {
        return activity.getResources();
    }
}
