package com.galvonex.ui.view;

/** TODO core */
public interface CallView {
}
