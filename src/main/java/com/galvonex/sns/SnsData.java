package com.galvonex.sns;

import org.json.JSONObject;

/**
 * The current user's social counts shown in the drawer: news, energy, medals and red packets.
 */
public class SnsData {
    private int news;
    private int energy;
    private int medal;
    private int redPacket;

    public SnsData(JSONObject json) {
        news = json.optInt("news");
        energy = json.optInt("energy");
        medal = json.optInt("medal");
        redPacket = json.optInt("redPacket");
    }

    public int getNews() {
        return news;
    }

    public int getEnergy() {
        return energy;
    }

    public int getMedal() {
        return medal;
    }

    public int getRedPacket() {
        return redPacket;
    }
}
