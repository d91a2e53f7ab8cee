package com.galvonex.contact.contactTab.ui;

/**
 * The colleagues list as the contacts tab of the home screen ("isHomeMain").
 */
public class XTColleagueFragmentFeatureV10 extends XTColleagueFragment {
}
