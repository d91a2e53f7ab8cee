package com.galvonex.ui.common;

/** SKELETON */
public class BaseHolder {
}
