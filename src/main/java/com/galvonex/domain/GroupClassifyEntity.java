package com.galvonex.domain;

import java.io.Serializable;

/**
 * A group classify (filter category): its id and name, how many groups are filed under it, its place in
 * the list, and whether the server recommends it.
 */
public class GroupClassifyEntity implements Serializable {
    public String id;
    /** The group filed under this classify, when the entity stands for one group. */
    public String groupId;
    public String name;
    public int count;
    public int order;
    public boolean recommend;
    /** Whether the user may delete it (classifies of his own). */
    public boolean isCanDelete;
}
