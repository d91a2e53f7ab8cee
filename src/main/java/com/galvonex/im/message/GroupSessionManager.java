package com.galvonex.im.message;

/** SKELETON */
public class GroupSessionManager {
}
