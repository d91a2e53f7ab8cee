package com.galvonex.mediapicker.bean;

/** TODO core */
public class PictureFile {
}
