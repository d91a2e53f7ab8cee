package com.galvonex.euterpelib.util;

/** TODO core */
public class EuterpeLog {
}
