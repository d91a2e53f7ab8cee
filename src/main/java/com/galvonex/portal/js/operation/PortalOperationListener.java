/*
 * Target of the setPortalList and changePortal bridge operations, called from their UI runnables.
 */
package com.galvonex.portal.js.operation;

public interface PortalOperationListener {
    void setPortalList(SetPortalListData data);

    void changePortal(String portalId);
}
