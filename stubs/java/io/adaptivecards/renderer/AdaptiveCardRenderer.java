// Stands in for the Adaptive Cards renderer (io.adaptivecards.renderer.AdaptiveCardRenderer), which is
// not served: a plain renderer that shows each body element's text and one button per action; a
// tapped button goes to the action handler.
package io.adaptivecards.renderer;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

public class AdaptiveCardRenderer {

    private static final AdaptiveCardRenderer INSTANCE = new AdaptiveCardRenderer();

    public static AdaptiveCardRenderer getInstance() {
        return INSTANCE;
    }

    public RenderedAdaptiveCard render(Context context, FragmentManager fragmentManager, AdaptiveCard card,
                                       final ICardActionHandler actionHandler, HostConfig hostConfig) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final RenderedAdaptiveCard rendered = new RenderedAdaptiveCard(layout);
        for (BaseCardElement element : card.GetBody()) {
            TextView text = new TextView(context);
            text.setText(element.GetText());
            layout.addView(text);
        }
        for (final BaseActionElement action : card.GetActions()) {
            Button button = new Button(context);
            button.setText(action.GetTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionHandler.onAction(action, rendered);
                }
            });
            layout.addView(button);
        }
        return rendered;
    }
}
