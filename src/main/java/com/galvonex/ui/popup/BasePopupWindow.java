package com.galvonex.ui.popup;

/** TODO core */
public class BasePopupWindow {
}
