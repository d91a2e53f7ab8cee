package com.dornemex.eas.eclite.controller;

import java.io.Serializable;

/**
 * Holds the header type shown at the top of chat and profile screens.
 */
public class HeaderController {

    /**
     * What a chat or profile header shows: a person or a group.
     */
    public interface Header extends Serializable {
    }
}
