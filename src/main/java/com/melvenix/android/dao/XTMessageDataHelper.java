package com.melvenix.android.dao;

/** TODO core */
public class XTMessageDataHelper {
}
