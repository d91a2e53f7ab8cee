/*
 * Pairs a Group with an int classify type as one filter entry; both fields are public and mutable.
 */
package com.galvonex.im.group.filter.model;

import com.dornemex.eas.eclite.model.Group;

public class GroupFilterItem {
    public int classifyType;
    public Group group;

    public GroupFilterItem(int classifyType, Group group) {
        this.classifyType = classifyType;
        this.group = group;
    }
}
