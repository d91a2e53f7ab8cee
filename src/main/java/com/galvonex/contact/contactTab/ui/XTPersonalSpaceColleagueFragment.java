package com.galvonex.contact.contactTab.ui;

/**
 * The colleagues list of a personal space.
 */
public class XTPersonalSpaceColleagueFragment extends XTColleagueFragment {
}
