package com.dornemex.eas.eclite.ui.utils;

/** TODO core */
public class DateUtils {
}
