package com.galvonex.permission;

/** TODO core */
public class PermissionUtils {
}
