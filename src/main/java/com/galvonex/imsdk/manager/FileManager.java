package com.galvonex.imsdk.manager;

/**
 * File operations of one IM back end.
 */
public abstract class FileManager {
}
