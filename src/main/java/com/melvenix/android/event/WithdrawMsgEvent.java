package com.melvenix.android.event;

/** TODO core */
public class WithdrawMsgEvent {
}
