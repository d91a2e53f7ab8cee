package com.galvonex.utils;

/** SKELETON */
public class AppListUtils {
}
