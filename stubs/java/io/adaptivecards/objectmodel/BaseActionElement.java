// Stands in for the Adaptive Cards object model's BaseActionElement (io.adaptivecards.objectmodel),
// which is not served: one action of a card (Action.Submit, Action.OpenUrl ...), kept as its JSON.
package io.adaptivecards.objectmodel;

import org.json.JSONObject;

public class BaseActionElement {

    private final JSONObject json;

    BaseActionElement(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String GetTitle() {
        return json.optString("title");
    }

    public String GetElementTypeString() {
        return json.optString("type");
    }

    public JsonValue SerializeToJsonValue() {
        return new JsonValue(json.toString());
    }
}
