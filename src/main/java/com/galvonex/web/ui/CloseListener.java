/*
 * Callback that CloseButtonBinder invokes after hiding the close button.
 */
package com.galvonex.web.ui;

public interface CloseListener {
    void onClose();
}
