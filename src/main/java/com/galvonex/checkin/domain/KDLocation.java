package com.galvonex.checkin.domain;

/** TODO core */
public class KDLocation {
}
