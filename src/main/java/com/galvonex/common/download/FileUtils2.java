package com.galvonex.common.download;

/** TODO core */
public class FileUtils2 {
}
