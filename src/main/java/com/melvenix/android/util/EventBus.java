package com.melvenix.android.util;

/** TODO core */
public class EventBus {
}
