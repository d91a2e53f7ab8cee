package com.galvonex.filemanager.api.core.source;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * Records are keyed per owner, using the source string built by YzjStorageData.generateFileSource.
 */
public interface UserTeamStorageSource {
    /**
     * 保存 storage 数据
     *
     * @param data
     */
    void saveStorage(YzjStorageData data);

    /**
     * 查询所有存储的文件
     */
    List<YzjStorageData> getStorages();

    /**
     * 文件是否已下载过
     *
     * @param fileName
     * @param owner
     */
    boolean containsFile(String fileName, String owner);

    /**
     * 文件重命名检查
     *
     * @param name 文件原始名称
     * @param owner 文件来源标识
     * @return 文件名称
     */
    String resolveFileName(String name, String owner);

    /**
     * 查询指定标识下的存储数据列表
     *
     * @param domain
     */
    List<YzjStorageData> queryStorages(String domain);

    /**
     * 移除当前（不存在）的文件数据
     *
     * @param key
     */
    void removeStorage(String key);
}
