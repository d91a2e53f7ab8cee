package com.galvonex;

/** TODO core */
public class AppConfig {
}
