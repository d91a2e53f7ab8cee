package com.galvonex.ui.view;

/** TODO core */
public class WorkBenchTextContainerFrameLayout {
}
