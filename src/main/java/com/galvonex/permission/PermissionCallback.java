package com.galvonex.permission;

/** TODO core */
public class PermissionCallback {
}
