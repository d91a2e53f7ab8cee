package com.galvonex.euterpelib.exoplayer;

/** SKELETON */
public class DefaultTimeBarV2 {
}
