package com.galvonex.search.launcher;

/** SKELETON */
public class SearchLauncher {
}
