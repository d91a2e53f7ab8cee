package com.galvonex.contact.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the person selection screen shows: its sections (organization, groups, external friends, me, file helper, phone contacts, link spaces), tags, select-all and the selection limit.
 */
public class PersonContactUIInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean filterEmptyHeaderView;
    private int maxSelect;
    private boolean showExtraFriendView;
    private boolean showFileHelperView;
    private boolean showGroupSelectAllBigger100;
    private boolean showGroupView;
    private boolean showHeaderCompanyRoleTags;
    private boolean showLinkSpace;
    private boolean showMe;
    private boolean showMobileContactSelector;
    private boolean showNavOrgActivityRoleTags;
    private boolean showOrganizationView;
    private boolean showSelectAll;
    private ArrayList<String> whitePersonIds;

    public boolean isFilterEmptyHeaderView() {
        return filterEmptyHeaderView;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public boolean isShowFileHelperView() {
        return showFileHelperView;
    }

    public void setShowFileHelperView(boolean showFileHelperView) {
        this.showFileHelperView = showFileHelperView;
    }

    public boolean isShowGroupSelectAllBigger100() {
        return showGroupSelectAllBigger100;
    }

    public void setShowGroupSelectAllBigger100(boolean showGroupSelectAllBigger100) {
        this.showGroupSelectAllBigger100 = showGroupSelectAllBigger100;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public boolean isShowHeaderCompanyRoleTags() {
        return showHeaderCompanyRoleTags;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public boolean isShowLinkSpace() {
        return showLinkSpace;
    }

    public void setShowLinkSpace(boolean showLinkSpace) {
        this.showLinkSpace = showLinkSpace;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public boolean isShowMobileContactSelector() {
        return showMobileContactSelector;
    }

    public void setShowMobileContactSelector(boolean showMobileContactSelector) {
        this.showMobileContactSelector = showMobileContactSelector;
    }

    public boolean isShowNavOrgActivityRoleTags() {
        return showNavOrgActivityRoleTags;
    }

    public void setShowNavOrgActivityRoleTags(boolean showNavOrgActivityRoleTags) {
        this.showNavOrgActivityRoleTags = showNavOrgActivityRoleTags;
    }

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public ArrayList<String> getWhitePersonIds() {
        return whitePersonIds;
    }

    public void setWhitePersonIds(ArrayList<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }

    /** Text of the button at the bottom of the selection screen; null keeps the default. */
    private String bottomBtnText;

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }
}
