package com.galvonex.contact.sync;

/** SKELETON */
public class PersonSyncManager {
}
