/*
 * Binds one assistant card item: the binder inflates the item layout, and its holder wires up a
 * title, a pager of rendered cards, a bottom favor bar and a horizontal dot indicator. On bind,
 * the item's voice model supplies the title and the list of card sources. The pager adapter gets
 * that list and the model and is set on the pager again so the new data is picked up, and the
 * favor bar is bound to the item. The indicator shows only for two or more cards, and a
 * page-change listener in the holder keeps its selected dot in step with the pager.
 */
package com.galvonex.assistant.adaptivecard;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.assistant.adapter.DotIndicatorAdapter;
import com.galvonex.assistant.business.AssistantHost;
import com.galvonex.assistant.net.item.CardItemModel;
import com.galvonex.assistant.ui.BottomFavorBar;
import com.galvonex.assistant.ui.WrapViewPager;

import java.util.List;

import yzj.multitype.ItemViewBinder;

public class CardItemBinder extends ItemViewBinder {
    @NonNull
    protected CardViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The holder gets the same host as the binder; the view is inflated without attaching
        // because RecyclerView attaches item views itself.
        return new CardViewHolder(inflater.inflate(R.layout.item_assistant_adaptive_cards, parent, false),businessDelegate);
    }


    /**
     * Host handed to every holder's pager adapter and to the favor bar; when it is null, binding
     * leaves the pager and favor bar unchanged.
     */
    private AssistantHost businessDelegate;

    public CardItemBinder(AssistantHost businessDelegate) {
        this.businessDelegate = businessDelegate;
    }


    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindCard((CardViewHolder) holder, (CardItemModel) data);
    }

    /**
     * Nothing is updated when voiceModel is null; otherwise title, pager, favor bar and indicator
     * are all driven from that one model.
     */
    protected void bindCard(@NonNull CardViewHolder cardViewHolder, @NonNull CardItemModel cardItemModel) {

        if (cardItemModel.voiceModel != null) {
            final String title = cardItemModel.voiceModel.getTitle();
            final List<String> cdList = cardItemModel.voiceModel.getCardList();
            cardViewHolder.titleView.setText(title);
            // A null or empty title hides the title view instead of leaving a blank line.
            cardViewHolder.titleView.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
            if (null != businessDelegate) {
                // Calling setAdapter again after setData makes the pager read the count again and
                // create pages for the new list.
                cardViewHolder.pagerAdapter.setData(cdList);
                cardViewHolder.pagerAdapter.setModel(cardItemModel.voiceModel);
                cardViewHolder.cardPager.setAdapter(cardViewHolder.pagerAdapter);
                cardViewHolder.favorBar.bindData(cardItemModel, businessDelegate);
            }
            //卡片指示器处理
            final int size = CollectionUtils2.isEmpty(cdList)?0:cdList.size();
            // Worked cases: a null or empty list gives size 0 and a single card gives 1, so the
            // indicator is hidden; three cards show it, sized to 3.
            if(size<=1){
                cardViewHolder.indicatorRecycler.setVisibility(View.GONE);
            }else{
                cardViewHolder.indicatorRecycler.setVisibility(View.VISIBLE);
                cardViewHolder.indicatorAdapter.setSize(size);
            }
        }


    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(inflater, viewGroup);
    }

    /**
     * Each holder owns its own pager adapter and indicator adapter, so recycled rows never share
     * page or dot state.
     */
    public static final class CardViewHolder extends RecyclerView.ViewHolder {
        //card title
        private TextView titleView;
        //card pager
        private WrapViewPager cardPager;
        //bottom favor bar
        private BottomFavorBar favorBar;
        //card pager adapter
        private CardPagerAdapter pagerAdapter;
        //卡片指示器
        private DotIndicatorAdapter indicatorAdapter = new DotIndicatorAdapter();
        private RecyclerView indicatorRecycler;

        public CardViewHolder(View itemView, AssistantHost businessDelegate) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_status);
            cardPager = itemView.findViewById(R.id.cardViewPager);
            favorBar = itemView.findViewById(R.id.bottomFavorBar);
            // Each page the adapter creates renders with this host, which also receives the card's
            // actions.
            pagerAdapter = new CardPagerAdapter(businessDelegate);
            indicatorRecycler = itemView.findViewById(R.id.rv_indicator);
            cardPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so nearby cards are
            // not destroyed and rebuilt while swiping.
            cardPager.setOffscreenPageLimit(3);
            indicatorRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            indicatorRecycler.setAdapter(indicatorAdapter);
            cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page index becomes the selected dot; notifyDataSetChanged
                    // redraws every dot so the old one is cleared.
                    indicatorAdapter.setSelectedIndex(position);
                    indicatorAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
