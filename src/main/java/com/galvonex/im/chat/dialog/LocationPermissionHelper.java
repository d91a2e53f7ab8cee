package com.galvonex.im.chat.dialog;

/** SKELETON */
public class LocationPermissionHelper {
}
