package com.dornemex.eas.eclite.ui.callback;

/** TODO core */
public class ResponseCallback<T> {
}
