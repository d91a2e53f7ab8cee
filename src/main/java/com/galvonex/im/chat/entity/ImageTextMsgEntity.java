package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A public-account news message (type 6). model picks the card style (1 text only, 4 with
 * buttons); each attach is one article.
 */
public class ImageTextMsgEntity extends RecMessageItem {

    public int model;
    public List<Attach> attaches = new ArrayList<>();

    public ImageTextMsgEntity() {
    }

    public ImageTextMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
        if (paramJson == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            model = json.optInt("model");
            JSONArray list = json.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                attaches.add(Attach.fromJson(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Attach {
        public String title;
        public String text;
        public String date;
        public String url;
        public String appid;
        public String picUrl;
        public String imageUrl;
        public ImageUitls.ImageStatus imageStatus;
        public List<ModelButton> buttons = new ArrayList<>();

        static Attach fromJson(JSONObject json) {
            Attach attach = new Attach();
            attach.title = json.optString("title");
            attach.text = json.optString("text");
            attach.date = json.optString("date");
            attach.url = json.optString("url");
            attach.appid = json.optString("appid");
            attach.picUrl = json.optString("name");
            attach.imageUrl = json.optString("picUrl", attach.picUrl);
            JSONArray buttons = json.optJSONArray("button");
            for (int i = 0; buttons != null && i < buttons.length(); i++) {
                attach.buttons.add(new ModelButton(buttons.optJSONObject(i)));
            }
            return attach;
        }
    }
}
