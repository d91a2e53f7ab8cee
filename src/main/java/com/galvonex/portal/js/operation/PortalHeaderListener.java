/*
 * The show and hide header bridge operations call this with true or false.
 */
package com.galvonex.portal.js.operation;

public interface PortalHeaderListener {
    void setHeaderVisible(boolean visible);
}
