package com.galvonex.android.service;

/**
 * The "FileStorage" service of the ServiceLocator: the per-user record source of downloaded files
 * (a filemanager UserTeamStorageSource) and the invoker that repairs local data (an
 * AdvancedInvoker). Both are handed out untyped and cast by the file manager.
 */
public interface IFileStorageService {

    Object getUserTeamAssociatedDownloadLocalSource();

    Object getAdvancedBusinessInvoker();
}
