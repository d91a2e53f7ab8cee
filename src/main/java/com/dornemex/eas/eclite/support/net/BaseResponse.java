package com.dornemex.eas.eclite.support.net;

/** TODO core */
public class BaseResponse {
}
