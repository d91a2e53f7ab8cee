package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.callback.MultiModeCallback;
import com.melvenix.android.ui.listener.ForwardEnableListener;

import java.util.ArrayList;

/**
 * Forward logic of the chat and group pickers: what the launch intent carries, the targets picked so
 * far, and the forward itself.
 */
public interface ForwardViewModel {
    void setMultiModeCallback(MultiModeCallback callback);

    void setForwardEnableListener(ForwardEnableListener listener);

    void start();

    void selectGroup(Group group, int requestCode);

    void forwardTo(Group group, int requestCode);

    ArrayList<Object> getSelectedObjects();

    void handleResult(Intent data);
}
