package com.melvenix.android.ui.fragment;

/**
 * Marks a host activity on which the workbench may show its first-use guide.
 */
public interface WorkBenchGuideHost {
}
