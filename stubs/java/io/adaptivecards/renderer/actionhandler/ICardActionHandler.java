// Stands in for the Adaptive Cards renderer's ICardActionHandler
// (io.adaptivecards.renderer.actionhandler), which is not served: told of actions tapped in a
// rendered card and of media starting or stopping.
package io.adaptivecards.renderer.actionhandler;

import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.renderer.RenderedAdaptiveCard;

public interface ICardActionHandler {

    void onAction(BaseActionElement actionElement, RenderedAdaptiveCard renderedCard);

    void onMediaPlay(BaseCardElement mediaElement, RenderedAdaptiveCard renderedCard);

    void onMediaStop(BaseCardElement mediaElement, RenderedAdaptiveCard renderedCard);
}
