package com.melvenix.android.ui.model;

/** TODO core */
public class BaseUpdateModel<T> {
}
