package com.galvonex.utils;

/** TODO core */
public class ScreenUtils {
}
