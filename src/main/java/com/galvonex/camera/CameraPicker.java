package com.galvonex.camera;

/** TODO core */
public class CameraPicker {
}
