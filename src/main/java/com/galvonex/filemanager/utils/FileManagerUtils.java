package com.galvonex.filemanager.utils;

import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.KdFileInfo;

/**
 * File rules of the team.
 */
public class FileManagerUtils {

    /**
     * Encrypted files may not be downloaded when the team switches on its file encryption restriction
     * (team setting "fileEncryptRestrict" = "1").
     */
    public static boolean isEncryptRestricted(KdFileInfo fileInfo) {
        return fileInfo.isEncrypted() && "1".equals(TeamConfig.getStringPref("fileEncryptRestrict"));
    }
}
