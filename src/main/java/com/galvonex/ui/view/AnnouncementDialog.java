package com.galvonex.ui.view;

/** SKELETON */
public class AnnouncementDialog {
}
