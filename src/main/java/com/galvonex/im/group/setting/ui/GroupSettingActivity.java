package com.galvonex.im.group.setting.ui;

/** SKELETON */
public class GroupSettingActivity {
}
