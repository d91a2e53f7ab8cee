package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.melvenix.android.ui.callback.MultiModeCallback;
import com.melvenix.android.ui.listener.ForwardEnableListener;
import com.melvenix.android.ui.viewmodel.ForwardViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Forward logic shared by ForwardingSelectActivity and GroupSelectListActivity. The content is the
 * launch intent's "forward_intent" when there is one, else the launch intent itself. In multi mode
 * ("forward_multi_mode") each picked group is added to (or taken off) the selection and the confirmation
 * covers all of them.
 */
public class ForwardViewModelImpl implements ForwardViewModel {
    private final Intent intent;
    private final Activity activity;
    private final ArrayList<Object> selected = new ArrayList<>();
    private MultiModeCallback multiModeCallback;
    private ForwardEnableListener forwardEnableListener;
    private boolean multiMode;

    public ForwardViewModelImpl(Intent intent, Activity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void setMultiModeCallback(MultiModeCallback callback) {
        this.multiModeCallback = callback;
    }

    @Override
    public void setForwardEnableListener(ForwardEnableListener listener) {
        this.forwardEnableListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void start() {
        multiMode = intent.getBooleanExtra("forward_multi_mode", false);
        List<Object> preselected = (List<Object>) intent.getSerializableExtra("out_share_object");
        if (preselected != null) {
            selected.addAll(preselected);
        }
        if (multiModeCallback != null) {
            multiModeCallback.onMultiModeChanged(multiMode);
        }
        if (forwardEnableListener != null) {
            forwardEnableListener.onForwardEnableChanged(!ForwardDialog.itemsOf(content()).isEmpty());
        }
    }

    private Intent content() {
        Intent forwardIntent = intent.getParcelableExtra("forward_intent");
        return forwardIntent != null ? forwardIntent : intent;
    }

    @Override
    public void selectGroup(Group group, int requestCode) {
        if (group == null) {
            return;
        }
        if (!multiMode) {
            forwardTo(group, requestCode);
            return;
        }
        Object existing = null;
        for (Object target : selected) {
            if (target instanceof Group && ((Group) target).groupId.equals(group.groupId)) {
                existing = target;
            }
        }
        if (existing != null) {
            selected.remove(existing);
        } else {
            selected.add(group);
        }
        if (!selected.isEmpty()) {
            ForwardDialogHelper.show(activity, selected, content(), requestCode);
        }
    }

    @Override
    public void forwardTo(Group group, int requestCode) {
        ForwardDialogHelper.show(activity, Collections.singletonList(group), content(), requestCode);
    }

    @Override
    public ArrayList<Object> getSelectedObjects() {
        return selected;
    }

    @Override
    public void handleResult(Intent data) {
        Group group = (Group) data.getSerializableExtra("group_selected_choosed");
        if (group != null) {
            selectGroup(group, 0);
        }
    }
}
