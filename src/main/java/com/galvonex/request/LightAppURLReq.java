package com.galvonex.request;

/** TODO core */
public class LightAppURLReq {
}
