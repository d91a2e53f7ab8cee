package com.galvonex.erp.event;

/**
 * Posted when the enterprise's ERP binding has changed, so the workbench reloads.
 */
public class ErpChangeEvent {
}
