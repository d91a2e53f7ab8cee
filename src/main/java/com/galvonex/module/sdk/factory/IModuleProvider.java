package com.galvonex.module.sdk.factory;

import com.galvonex.module.sdk.ModuleDescriptor;

import java.util.List;

/**
 * Provides the modules an app hosts: a factory creating them by key, and an optional static list.
 */
public interface IModuleProvider {

    ModuleFactory of();

    List<ModuleDescriptor> manifestOf();
}
