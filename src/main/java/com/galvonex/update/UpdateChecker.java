package com.galvonex.update;

/** TODO core */
public class UpdateChecker {
}
