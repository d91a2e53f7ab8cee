package com.dornemex.eas.eclite.ui;

/**
 * All files of a chat (extra_groupid): the chat's file list from its top, with no folder chosen.
 */
public class ChatFilesActivity extends ChatDirectoryDetailActivity {
}
