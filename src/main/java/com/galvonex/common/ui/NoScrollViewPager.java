package com.galvonex.common.ui;

/** TODO core */
public class NoScrollViewPager {
}
