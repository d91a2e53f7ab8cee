package com.dornemex.eas.eclite.controller;

/** TODO core */
public class ImageController {
}
