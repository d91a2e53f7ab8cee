package com.galvonex.module.sdk.factory;

import android.support.annotation.NonNull;

import com.galvonex.module.sdk.ModuleDescriptor;

/**
 * Creates the module for a home menu key.
 */
public interface ModuleFactory {

    ModuleDescriptor createModule(@NonNull String key);
}
