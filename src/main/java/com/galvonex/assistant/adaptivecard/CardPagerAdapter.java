/*
 * Supplies the pages of the card pager: each page is a RelativeLayout holding an Adaptive Card
 * view rendered from one JSON string of the list, and the page object itself handles that card's
 * actions. A page first looks in a shared view cache keyed by the model id and page index, moves a
 * cached view into its own container, and renders and caches a view only on a miss. setData and
 * setModel must be called before the pager asks for pages, since building a page reads
 * model.getId(). Submit actions either open a URL in a web dialog, hand the host the action title
 * and a runnable that sends later, or send a command at once; two image-picking event types go
 * through performClick instead.
 */
package com.galvonex.assistant.adaptivecard;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.WebPageOpener;
import com.galvonex.assistant.CardViewCache;
import com.galvonex.assistant.WebViewDialog;
import com.galvonex.assistant.business.AssistantHost;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.logsdk.AppLog;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

import java.util.List;

import org.json.JSONObject;

public class CardPagerAdapter extends PagerAdapter {

    /**
     * Card JSON strings, one per page; null or empty gives zero pages.
     */
    private List<String> cardList;
    private AssistantHost businessDelegate;

    private SVoiceModel model;


    CardPagerAdapter(AssistantHost businessDelegate) {
        this.businessDelegate = businessDelegate;
    }

    void setModel(SVoiceModel model) {
        this.model = model;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only the page container leaves the pager; the card view inside stays in the cache and is
        // detached when a later page reuses it.
        if (object instanceof CardPage) {
            final CardPage cardPage = (CardPage) object;
            container.removeView(cardPage.cardContainer);
        }
    }

    @Override
    public int getCount() {
        return CollectionUtils2.isEmpty(cardList) ? 0 : cardList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page object is the pager key; its constructor has already added the container to the
        // pager.
        return new CardPage(container, businessDelegate, model, getCardAt(position), position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page's view is its container, so the pager matches views by identity with that layout.
        return (object instanceof CardPage) && (view == ((CardPage) object).cardContainer);
    }

    public String getCardAt(int position) {
        // With a non-empty list, position must be within its bounds; an empty list yields null,
        // which renderCard turns into no view.
        return CollectionUtils2.isEmpty(cardList) ? null : (cardList.get(position));
    }

    public void setData(List<String> cardList) {
        this.cardList = cardList;
    }

    /**
     * One pager page and the action handler for the card rendered on it.
     */
    final static class CardPage implements ICardActionHandler {

        AssistantHost businessDelegate;
        //container
        RelativeLayout cardContainer;
        SVoiceModel model;

        CardPage(ViewGroup parent, AssistantHost businessDelegate, SVoiceModel model, String cardSource, int index) {
            this.businessDelegate = businessDelegate;
            cardContainer = new RelativeLayout(parent.getContext());
            this.model = model;
            // Full pager width, with height following the card's content.
            final ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            final ViewGroup config_hostConfiger = (ViewGroup) cardContainer.getParent();
            if (config_hostConfiger != null) {
                config_hostConfiger.removeView(cardContainer);
            }
            parent.addView(cardContainer, lp);

            final CardViewCache cardViewCache = CardViewCache.getInstance();
            // Key built from model id and index, so the same model's card at the same position
            // reuses its view across rebinds instead of rendering again.
            final String keyPage = cardViewCache.buildKey(model.getId(), index);
            final View cacheCard = cardViewCache.getCachedView(keyPage);

            // The tag must equal the key, confirming the cached view was stored for this exact
            // page.
            if (cacheCard != null && cacheCard.getTag() != null
                    && TextUtils.equals(keyPage, String.valueOf(cacheCard.getTag()))) {
                // A view can have only one parent, so it is detached from its old page container
                // first; addView on a view that still has a parent throws.
                final ViewParent currentParent = cacheCard.getParent();
                final ViewGroup currentContainer = (ViewGroup) currentParent;
                if (currentContainer != null) {
                    currentContainer.removeView(cacheCard);
                }
                cardContainer.addView(cacheCard);
                return;
            }
            final View cardView = renderCard(businessDelegate, cardSource, this);
            // Null means rendering failed; the page stays empty and nothing is cached, so the next
            // instantiation tries again.
            if (cardView != null) {
                cardView.setTag(keyPage);
                cardViewCache.putView(keyPage, cardView);
                cardContainer.addView(cardView);
            }
        }

        /**
         * Returns null when the JSON is empty, the host or its activity is missing, parsing or
         * rendering yields nothing, or any step throws; exceptions are only printed.
         */
        private static View renderCard(AssistantHost businessDelegate, String cardJsonString, CardPage cardPage) {
            View cardView = null;
            try {
                if (!TextUtils.isEmpty(cardJsonString) && businessDelegate != null
                        && businessDelegate.getActivity() != null) {
                    // Parsed against schema version "1.2"; the page is passed to the renderer as
                    // the card's action handler.
                    final AdaptiveCard card = AdaptiveCard.DeserializeFromString(cardJsonString, "1.2").GetAdaptiveCard();
                    if (card != null) {
                        final RenderedAdaptiveCard renderedCard = AdaptiveCardRenderer.getInstance()
                                .render(businessDelegate.getActivity(),
                                        businessDelegate.getActivity().getSupportFragmentManager(), card, cardPage, businessDelegate.getHostConfig());
                        if (renderedCard != null) {
                            cardView = renderedCard.getView();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cardView;
        }

        /**
         * With no host the action is dropped; otherwise the host gets the action's title and a
         * runnable that, when run, sends with showSelectText set to true.
         */
        private void confirmThenSend(BaseActionElement baseActionElement, String eventType, String eventData, boolean showLoading) {
            if (businessDelegate == null) {
                return;
            }
            businessDelegate.postRunnable(((baseActionElement.GetTitle())), new Runnable() {
                @Override
                public void run() {
                    sendAction(eventType, eventData, model, true, showLoading);
                }
            });
        }

        private void sendAction(String eventType, String eventData, SVoiceModel sVoiceModel, boolean showSelectText, boolean showLoading) {
            // Missing event type, event data or model silently drops the action.
            if (TextUtils.isEmpty(eventData) || TextUtils.isEmpty(eventType) || sVoiceModel == null) {
                return;
            }
            // The two image-picking types go to performClick as a simple click that carries
            // neither flag.
            boolean isClearUp = TextUtils.equals("selectPic-galley", eventType) || TextUtils.equals("selectPic-camera", eventType);
            if (isClearUp) {
                ButtonClick buttonClick = ButtonClick.getSimpleButtonClick(sVoiceModel.getId(),eventType,eventData);
                businessDelegate.performClick(buttonClick);
                return;
            }

            // Any other type carries both flags and goes to the host's sendCommand.
            ButtonClick buttonClick = ButtonClick.getCommonButtonClick(sVoiceModel.getId(), eventType, eventData, showSelectText, showLoading);
            businessDelegate.sendCommand(buttonClick);
        }

        private void openUrl(String url) {
            // The cast needs the page's context, taken from the pager's context, to be an
            // Activity.
            WebViewDialog dialog = new WebViewDialog((Activity) cardContainer.getContext());
            // Keep-alive follows the model and is false when there is no model.
            dialog.setKeepAlive(model != null && model.isKeepAlive());
            WebPageOpener.open(cardContainer.getContext(), url, null, dialog);
        }

        @Override
        public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedCard) {
            final String typeStr = baseActionElement.GetElementTypeString();
            AppLog.d("SuperCard", "onAction,typeStr=" + typeStr);
            if (TextUtils.equals(typeStr, "Action.Submit")) {
                // The action is read back as its serialized JSON. Example:
                // {"data":{"eventType":"x","eventData":"y","showLoading":true}} leads to
                // sendAction("x","y",model,false,true).
                final String dataString = baseActionElement.SerializeToJsonValue().getString();
                if (TextUtils.isEmpty(dataString)) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(dataString);
                    jo = jo.optJSONObject("data");
                    if (jo != null) {
                        String eventType = jo.optString("eventType");
                        String eventData = jo.optString("eventData");
                        boolean showSelectText = jo.optBoolean("showSelectText");
                        boolean showLoading = jo.optBoolean("showLoading");
                        String url = jo.optString("url");
                        // A non-empty url inside data takes precedence, and the event fields are
                        // then ignored.
                        if (!TextUtils.isEmpty(url)) {
                            openUrl(url);
                            return;
                        }
                        if (showSelectText) {
                            confirmThenSend(baseActionElement, eventType, eventData, showLoading);
                        } else {
                            sendAction(eventType, eventData, model, false, showLoading);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON is logged and the action is dropped.
                    AppLog.e(e.getMessage());
                }
            } else if (TextUtils.equals(typeStr, "Action.OpenUrl")) {
                final String dataString = baseActionElement.SerializeToJsonValue().getString();
                if (TextUtils.isEmpty(dataString)) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(dataString);
                    // Unlike Submit, OpenUrl reads url at the top level of the serialized action,
                    // not under "data".
                    String url = jo.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(url);
                    }
                } catch (Exception e) {
                    AppLog.e(e.getMessage());
                }
            }
        }

        @Override
        public void onMediaPlay(BaseCardElement element, RenderedAdaptiveCard renderedCard) {
            // Media callbacks only log; playback needs nothing from this page.
            AppLog.d("SuperCard", "onMediaPlay.");
        }

        @Override
        public void onMediaStop(BaseCardElement element, RenderedAdaptiveCard renderedCard) {
            AppLog.d("SuperCard", "onMediaStop.");
        }

    }

}
