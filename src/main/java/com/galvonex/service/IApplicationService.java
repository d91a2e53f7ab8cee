package com.galvonex.service;

/**
 * The "Application" service of the service locator: whether the app has a visible activity.
 */
public interface IApplicationService {

    boolean isForeground();
}
