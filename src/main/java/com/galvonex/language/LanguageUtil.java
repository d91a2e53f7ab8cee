package com.galvonex.language;

/** TODO core */
public class LanguageUtil {
}
