package com.galvonex.common.ui.widget;

/** TODO core */
public class CircleProgressView {
}
