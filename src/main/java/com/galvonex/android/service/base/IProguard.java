package com.galvonex.android.service.base;

/**
 * Marks classes that are filled from or written to JSON by field name, so their names must be
 * kept.
 */
public interface IProguard {
}
