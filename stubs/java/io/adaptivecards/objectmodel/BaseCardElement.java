// Stands in for the Adaptive Cards object model's BaseCardElement (io.adaptivecards.objectmodel),
// which is not served: one element of a card's body, kept as its JSON.
package io.adaptivecards.objectmodel;

import org.json.JSONObject;

public class BaseCardElement {

    private final JSONObject json;

    BaseCardElement(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String GetElementTypeString() {
        return json.optString("type");
    }

    /** The element's text (a TextBlock's "text"). */
    public String GetText() {
        return json.optString("text");
    }
}
