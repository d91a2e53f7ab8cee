package com.galvonex.common.util;

/** TODO core */
public class TimeStringParser {
}
