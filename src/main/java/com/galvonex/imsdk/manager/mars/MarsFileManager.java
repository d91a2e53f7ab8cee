package com.galvonex.imsdk.manager.mars;

import com.galvonex.imsdk.manager.FileManager;

/**
 * File manager of the Mars back end.
 */
public class MarsFileManager extends FileManager {
}
