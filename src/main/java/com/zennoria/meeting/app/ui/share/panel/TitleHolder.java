/*
 * Something that shows the share title, such as a panel or host.
 */
package com.zennoria.meeting.app.ui.share.panel;

public interface TitleHolder {
    void setTitle(String title);
}
