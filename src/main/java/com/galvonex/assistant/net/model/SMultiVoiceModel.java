package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * The assistant's answers to one request. Parsed by Gson.
 */
public class SMultiVoiceModel {
    private List<SVoiceModel> dataList;
    private boolean networkError;

    /** The answer given when the server could not be reached or sent nothing. */
    public static SMultiVoiceModel newNetworkErrorResp() {
        SMultiVoiceModel model = new SMultiVoiceModel();
        model.networkError = true;
        return model;
    }

    public List<SVoiceModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<SVoiceModel> dataList) {
        this.dataList = dataList;
    }

    public boolean isNetworkError() {
        return networkError;
    }
}
