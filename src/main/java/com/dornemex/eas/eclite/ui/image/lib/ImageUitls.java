package com.dornemex.eas.eclite.ui.image.lib;

/** TODO core */
public class ImageUitls {
}
