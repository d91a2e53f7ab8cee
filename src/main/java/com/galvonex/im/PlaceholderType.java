/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvonex.im;

public class PlaceholderType {
}
