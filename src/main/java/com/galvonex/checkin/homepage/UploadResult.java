/*
 * Carries the outcome of one offline record upload together with that record.
 * RescueAdapter.updateUploadState uses the record's id to find the row and the flag to choose its
 * new state.
 */
package com.galvonex.checkin.homepage;

import com.galvonex.checkin.data.database.DASignOfflineData;

public class UploadResult {

    private boolean success;

    private DASignOfflineData data;

    public UploadResult(boolean success, DASignOfflineData data) {
        this.success = success;
        this.data = data;
    }

    public DASignOfflineData getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
