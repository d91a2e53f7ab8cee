package com.dornemex.xuntong.lightapp.runtime.sa.model;

/** TODO core */
public class PermissionManager {
}
