package com.galvonex.ui.view;

/**
 * The screen a phone-call presenter works for (an Activity).
 */
public interface CallView {
}
