package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of workbench apps and where the group comes from (type_from).
 */
public class PortalAppGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type_from;
    public List<PortalModel> apps = new ArrayList<>();
}
