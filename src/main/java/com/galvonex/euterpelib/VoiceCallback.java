package com.galvonex.euterpelib;

/** SKELETON */
public interface VoiceCallback {
}
