// Stands in for the Adaptive Cards renderer's RenderedAdaptiveCard (io.adaptivecards.renderer), which
// is not served: the view a card was rendered into.
package io.adaptivecards.renderer;

import android.view.View;

public class RenderedAdaptiveCard {

    private final View view;

    RenderedAdaptiveCard(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
