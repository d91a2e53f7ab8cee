/*
 * Payload for the portal-change event: the chosen portal plus a success flag that stays true.
 */
package com.galvonex.portal.js.event;

import com.galvonex.portal.js.Portal;
import com.galvonex.request.IProguardKeeper;

public class PortalChangeData implements IProguardKeeper {
    private Portal data;
    private boolean success = true;

    public PortalChangeData(Portal data) {
        this.data = data;
    }
}
