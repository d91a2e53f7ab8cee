package com.dornemex.eas.eclite.cache;

/** TODO core */
public class ParticipantCacheItem {
}
