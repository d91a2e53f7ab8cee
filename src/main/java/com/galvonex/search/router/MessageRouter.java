package com.galvonex.search.router;

/** SKELETON */
public class MessageRouter {
}
