package com.galvonex.framework.router;

/** TODO core */
public class Router {
}
