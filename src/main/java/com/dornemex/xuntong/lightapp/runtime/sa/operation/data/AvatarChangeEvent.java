package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Posted when my avatar has changed.
 */
public class AvatarChangeEvent {
}
