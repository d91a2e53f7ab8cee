package com.galvonex.request;

import java.io.Serializable;

/**
 * Marks classes read and written by Gson, whose field names are the JSON keys and so must be kept
 * as they are.
 */
public interface IProguardKeeper extends Serializable {
}
