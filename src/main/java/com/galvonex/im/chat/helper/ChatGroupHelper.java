package com.galvonex.im.chat.helper;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * Stores the chat's group after the server changed it.
 */
public class ChatGroupHelper {

    public static void saveGroup(Group group) {
        new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(group);
    }
}
