package com.galvonex.portal.request;

import com.galvonex.request.IProguardKeeper;

/**
 * The team's portal order as the server returns it: whether the team uses the new portal.
 */
public class PortalCtoModel implements IProguardKeeper {

    private static final long serialVersionUID = 1L;

    private boolean newPortal;

    public boolean isNewPortal() {
        return newPortal;
    }
}
