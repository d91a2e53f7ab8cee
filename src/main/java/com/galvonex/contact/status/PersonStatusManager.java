package com.galvonex.contact.status;

/** SKELETON */
public class PersonStatusManager {
}
