// Stands in for the Adaptive Cards object model's AdaptiveCard (io.adaptivecards.objectmodel), which
// is not served: a card parsed from its JSON, with its body elements and its actions.
package io.adaptivecards.objectmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveCard {

    private final List<BaseCardElement> body = new ArrayList<>();
    private final List<BaseActionElement> actions = new ArrayList<>();

    private AdaptiveCard(JSONObject json) {
        JSONArray bodyJson = json.optJSONArray("body");
        for (int i = 0; bodyJson != null && i < bodyJson.length(); i++) {
            body.add(new BaseCardElement(bodyJson.optJSONObject(i)));
        }
        JSONArray actionsJson = json.optJSONArray("actions");
        for (int i = 0; actionsJson != null && i < actionsJson.length(); i++) {
            actions.add(new BaseActionElement(actionsJson.optJSONObject(i)));
        }
    }

    public static ParseResult DeserializeFromString(String json, String rendererVersion) throws JSONException {
        return new ParseResult(new AdaptiveCard(new JSONObject(json)));
    }

    public List<BaseCardElement> GetBody() {
        return body;
    }

    public List<BaseActionElement> GetActions() {
        return actions;
    }
}
