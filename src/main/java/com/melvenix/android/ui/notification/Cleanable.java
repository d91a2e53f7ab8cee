/*
 * One cleanup hook shared by the notifiers and their facade.
 */
package com.melvenix.android.ui.notification;

/**
 * 清除接口
 */
interface Cleanable {

    void cleanup();
}
