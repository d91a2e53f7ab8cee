package com.galvonex.portal.request;

/** TODO core */
public class PortalCtoModel {
}
