package com.galvonex.ui.activity.announcement;

/** SKELETON */
public class AnnouncementPopupWindow {
}
