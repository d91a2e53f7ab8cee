package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * The stored state of one hybrid app.
 */
public class HybridSpItem {
}
