package com.dornemex.eas.eclite.commons;

/** TODO core */
public class AppPaths {
}
