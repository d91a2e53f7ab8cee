package com.galvonex.android.service.base;

/** TODO core */
public class ServiceLocator {
}
