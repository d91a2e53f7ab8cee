package com.galvonex.utils.pullfresh;

/** TODO core */
public class PtrV9TopLoadingFrameLayout {
}
