package com.galvonex.imsdk.manager.push;

import com.galvonex.imsdk.manager.FileManager;

/**
 * File manager of the Push back end.
 */
public class PushFileManager extends FileManager {
}
