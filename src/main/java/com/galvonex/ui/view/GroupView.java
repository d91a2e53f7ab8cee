package com.galvonex.ui.view;

import com.dornemex.eas.eclite.model.Group;

/**
 * A screen that adds picked people to a group or makes a new group of them (GroupAddPresenter).
 */
public interface GroupView {
    void showToast(String msg);

    /**
     * The group with its new members; isNew when it is a group made for them (null when nothing
     * was sent).
     */
    void onGroupResult(Group group, boolean isNew);

    boolean isViewFinished();
}
