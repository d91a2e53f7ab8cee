package com.melvenix.android.exception;

/** TODO core */
public class ExceptionCodeMessage {
}
