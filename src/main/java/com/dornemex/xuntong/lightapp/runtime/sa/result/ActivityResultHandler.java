package com.dornemex.xuntong.lightapp.runtime.sa.result;

/** TODO core */
public interface ActivityResultHandler {
}
