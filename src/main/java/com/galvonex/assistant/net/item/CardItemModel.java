package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.SVoiceModel;

/**
 * A card answer as a row of the conversation.
 */
public class CardItemModel {
    public SVoiceModel voiceModel;

    public CardItemModel(SVoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }
}
