/*
 * Pairs the space list view with its presenter; isSearch tells the view whether it received a
 * keyword-filtered list or the full list.
 */
package com.galvonex.contact.cooperativespace.presenters;

import com.galvonex.contact.domain.SpaceInfo;

import java.util.List;

public interface SpaceListContract {

    interface SpaceListView {
        void showSpaces(List<SpaceInfo> spaces, boolean isSearch);
    }

    interface SpaceListPresenter {
        void attachView(SpaceListView view);
        void loadAllSpaces();
        void search(String keyword);
    }

}
