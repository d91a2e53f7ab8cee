package com.galvonex.euterpelib;

/** SKELETON */
public class VoiceManager {
}
