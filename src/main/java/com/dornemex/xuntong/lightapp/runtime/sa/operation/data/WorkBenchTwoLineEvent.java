package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Posted when the workbench switches between one and two lines of apps.
 */
public class WorkBenchTwoLineEvent {
}
