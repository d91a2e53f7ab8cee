package com.dornemex.eas.eclite.commons.store;

/** TODO core */
public class PlainDatabaseProvider {
}
