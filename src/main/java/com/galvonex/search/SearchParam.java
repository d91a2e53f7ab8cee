package com.galvonex.search;

import java.io.Serializable;

/**
 * What a search screen looks for and how it hands the choice back; passed as the "search_param" extra.
 */
public class SearchParam implements Serializable {
    private String appId;
    private boolean clickToChat;
    private boolean directForward;
    private transient android.content.Intent forwardIntent;
    private boolean forwardMsg;
    private boolean fromForward;
    private boolean fromGroupSelect;
    private int groupLimit;
    private boolean groupOnly;
    private boolean includeExtGroup;
    private String keyWord;
    private boolean multiSelect;
    private int personLimit;
    private int searchType;
    private String shareMergeMsgGroupId;
    private boolean showContact;
    private boolean showExtFriend;
    private boolean showFileHelper;
    private boolean showGroup;
    private boolean showGroupMember;
    private boolean showMe;
    private boolean showOrganization;
    private boolean showPerson;
    private boolean showPublicAccount;
    private boolean showRecentChat;
    private boolean showReceptionGroup;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setClickToChat(boolean clickToChat) {
        this.clickToChat = clickToChat;
    }

    public boolean isClickToChat() {
        return clickToChat;
    }

    public void setDirectForward(boolean directForward) {
        this.directForward = directForward;
    }

    public boolean isDirectForward() {
        return directForward;
    }

    public void setForwardIntent(android.content.Intent forwardIntent) {
        this.forwardIntent = forwardIntent;
    }

    public android.content.Intent getForwardIntent() {
        return forwardIntent;
    }

    public void setForwardMsg(boolean forwardMsg) {
        this.forwardMsg = forwardMsg;
    }

    public boolean isForwardMsg() {
        return forwardMsg;
    }

    public void setFromForward(boolean fromForward) {
        this.fromForward = fromForward;
    }

    public boolean isFromForward() {
        return fromForward;
    }

    public void setFromGroupSelect(boolean fromGroupSelect) {
        this.fromGroupSelect = fromGroupSelect;
    }

    public boolean isFromGroupSelect() {
        return fromGroupSelect;
    }

    public void setGroupLimit(int groupLimit) {
        this.groupLimit = groupLimit;
    }

    public int getGroupLimit() {
        return groupLimit;
    }

    public void setGroupOnly(boolean groupOnly) {
        this.groupOnly = groupOnly;
    }

    public boolean isGroupOnly() {
        return groupOnly;
    }

    public void setIncludeExtGroup(boolean includeExtGroup) {
        this.includeExtGroup = includeExtGroup;
    }

    public boolean isIncludeExtGroup() {
        return includeExtGroup;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setPersonLimit(int personLimit) {
        this.personLimit = personLimit;
    }

    public int getPersonLimit() {
        return personLimit;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setShareMergeMsgGroupId(String shareMergeMsgGroupId) {
        this.shareMergeMsgGroupId = shareMergeMsgGroupId;
    }

    public String getShareMergeMsgGroupId() {
        return shareMergeMsgGroupId;
    }

    public void setShowContact(boolean showContact) {
        this.showContact = showContact;
    }

    public boolean isShowContact() {
        return showContact;
    }

    public void setShowExtFriend(boolean showExtFriend) {
        this.showExtFriend = showExtFriend;
    }

    public boolean isShowExtFriend() {
        return showExtFriend;
    }

    public void setShowFileHelper(boolean showFileHelper) {
        this.showFileHelper = showFileHelper;
    }

    public boolean isShowFileHelper() {
        return showFileHelper;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }

    public boolean isShowGroup() {
        return showGroup;
    }

    public void setShowGroupMember(boolean showGroupMember) {
        this.showGroupMember = showGroupMember;
    }

    public boolean isShowGroupMember() {
        return showGroupMember;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public void setShowOrganization(boolean showOrganization) {
        this.showOrganization = showOrganization;
    }

    public boolean isShowOrganization() {
        return showOrganization;
    }

    public void setShowPerson(boolean showPerson) {
        this.showPerson = showPerson;
    }

    public boolean isShowPerson() {
        return showPerson;
    }

    public void setShowPublicAccount(boolean showPublicAccount) {
        this.showPublicAccount = showPublicAccount;
    }

    public boolean isShowPublicAccount() {
        return showPublicAccount;
    }

    public void setShowRecentChat(boolean showRecentChat) {
        this.showRecentChat = showRecentChat;
    }

    public boolean isShowRecentChat() {
        return showRecentChat;
    }

    public void setShowReceptionGroup(boolean showReceptionGroup) {
        this.showReceptionGroup = showReceptionGroup;
    }

    public boolean isShowReceptionGroup() {
        return showReceptionGroup;
    }
}
