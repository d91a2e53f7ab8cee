package com.galvonex.request;

/** TODO core */
public interface IProguardKeeper {
}
