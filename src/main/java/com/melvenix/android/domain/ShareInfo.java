package com.melvenix.android.domain;

/** TODO core */
public class ShareInfo {
}
