package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Posted when the drawer's entries change their badges: -1 while a visible entry shows a red point,
 * 0 when none does.
 */
public class WorkBenchUnReadEvent {
    public int mUnReadCount;
}
