/*
 * Pairs the partners view with its presenter: the presenter takes a view through attachView and
 * then reports each page load through the four view methods.
 */
package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.PartnerInfo;

import java.util.List;

public interface PartnersContract {

    interface PartnersView {
        void showPartners(List<PartnerInfo> partners, boolean hasMore, boolean isFirstPage);
        void showLoadMoreState(boolean loadMore, boolean success);
        void showLoading();
        void showEmpty();
    }

    interface PartnersPresenter {
        void attachView(PartnersView view);
        /**
         * In LinkSpacePartnersPresenter, loadMore and hasMore are passed back to the view
         * untouched.
         */
        void loadPartners(String spaceId, String key, int page, int size, boolean loadMore, boolean hasMore);
    }

}
