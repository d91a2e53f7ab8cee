// Stands in for the Adaptive Cards object model's JsonValue (io.adaptivecards.objectmodel), which is
// not served: a serialized JSON text.
package io.adaptivecards.objectmodel;

public class JsonValue {

    private final String text;

    JsonValue(String text) {
        this.text = text;
    }

    public String getString() {
        return text;
    }
}
