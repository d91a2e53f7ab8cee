package com.galvonex.redpacket;

/** SKELETON */
public class RedPacketHelper {
}
