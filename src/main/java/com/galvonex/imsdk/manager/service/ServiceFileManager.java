package com.galvonex.imsdk.manager.service;

import com.galvonex.imsdk.manager.FileManager;

/**
 * File manager of the Service back end.
 */
public class ServiceFileManager extends FileManager {
}
