// Stands in for the Adaptive Cards object model's ParseResult (io.adaptivecards.objectmodel), which is
// not served: the card a JSON text was parsed into.
package io.adaptivecards.objectmodel;

public class ParseResult {

    private final AdaptiveCard card;

    ParseResult(AdaptiveCard card) {
        this.card = card;
    }

    public AdaptiveCard GetAdaptiveCard() {
        return card;
    }
}
