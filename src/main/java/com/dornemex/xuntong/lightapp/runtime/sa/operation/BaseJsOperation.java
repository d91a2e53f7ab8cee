package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/** TODO core */
public class BaseJsOperation {
}
