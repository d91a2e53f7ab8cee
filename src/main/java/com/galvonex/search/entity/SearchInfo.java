package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

/**
 * One search hit: a message (with the group it was sent in), a group or a person. highlight is the hit
 * text with the matched words inside &lt;em&gt; tags.
 */
public class SearchInfo implements Serializable {
    public RecMessageItem message;
    public Group group;
    public PersonDetail person;
    public String highlight;

    /**
     * Turns the &lt;em&gt; marks into font tags of the given colour, for Html.fromHtml.
     */
    public static String getHighLightToShowForHtml(String highlight, int color) {
        String font = "<font color='#" + String.format("%06X", color & 0xFFFFFF) + "'>";
        return highlight.replace("<em>", font).replace("</em>", "</font>").replace("\n", "<br/>");
    }
}
