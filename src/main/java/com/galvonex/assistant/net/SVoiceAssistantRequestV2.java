/*
 * Posts a user sentence or a tapped button to the intent-detect endpoint and turns the reply into
 * a list of voice models. The v3 or v2 path is fixed when the request is built. setSentence and
 * setPerformBtnClick must be called before the body is produced. parse accepts either a list
 * response or a single bare model.
 */
package com.galvonex.assistant.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SMultiVoiceModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.net.model.ServerClick;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Collections;

import org.json.JSONException;

/**
 * 发送小语听问
 */

public class SVoiceAssistantRequestV2 extends PureJSONRequest<SMultiVoiceModel> {

    private static final String INTENT_DETECT_V2 = "gateway/robot-assistant/v2/intentDetect";
    private static final String INTENT_DETECT_V3 = "gateway/robot-assistant/v3/intentDetect";
    private static final String KEY_BTN_CLICK = "buttonClick";
    private static final String KEY_SENTENCE = "sentence";

    private ServerClick buttonClick;
    private String sentence;

    public SVoiceAssistantRequestV2(Response.ResponseCallback<SMultiVoiceModel> callback) {
        super(UrlUtils.buildUrl(AssistantConfig.isV3Enabled()? INTENT_DETECT_V3 :
                INTENT_DETECT_V2), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JsonObject jo = new JsonObject();
        // Each key is written only when its value is set, so with neither set the body is an empty
        // JSON object.
        if (buttonClick != null) {
            jo.add(KEY_BTN_CLICK, GsonProvider.getGson().toJsonTree(buttonClick));
        }
        if (sentence != null) {
            jo.addProperty(KEY_SENTENCE, sentence);
        }

        return jo.toString();
    }

    @Override
    protected SMultiVoiceModel parse(String result) throws ParseException {
        AppLog.d("SVoiceRequest", "返回结果为" + result);
        try {
            //兼容直接返回单个语音
            SMultiVoiceModel multiVoiceModel = GsonProvider.getGson().fromJson(result, SMultiVoiceModel.class);
            // Falls back to reading a single model when the list form is absent or empty. The
            // single model counts only if it has a non-empty id, and is then wrapped as a
            // one-element list.
            if (multiVoiceModel == null || CollectionUtils2.isEmpty(multiVoiceModel.getDataList())) {
                SVoiceModel voiceModel = GsonProvider.getGson().fromJson(result, SVoiceModel.class);
                if (voiceModel != null && !TextUtils.isEmpty(voiceModel.getId()) ) {
                    multiVoiceModel = new SMultiVoiceModel();
                    multiVoiceModel.setDataList(Collections.singletonList(voiceModel));
                }
            }

            // Reached only when the list parse gave null and the single model was rejected; a
            // non-null but empty list is returned as it is.
            if (multiVoiceModel == null) {
                return SMultiVoiceModel.newNetworkErrorResp();
            }
            return multiVoiceModel;
        } catch (Exception e) {
            // Any Gson or model failure reaches the network layer as a ParseException.
            throw new ParseException(e);
        }
    }

    public void setPerformBtnClick(ButtonClick buttonClick) {
        // Stored in its server form, which is what getPureJSON serialises.
        this.buttonClick = ServerClick.getServerClick(buttonClick);
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }
}
