/*
 * Fetches one page of partners for a space and drives the partners view through a loading
 * indicator, the load-more state, the page's partners and an empty state. The caller chooses page,
 * size, key and hasMore; hasMore goes to the view unchanged rather than being worked out from the
 * reply. attachView has to come first, since both the setup and the callbacks use the view
 * directly.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetPartnersRequest;
import com.galvonex.contact.domain.PartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class LinkSpacePartnersPresenter implements PartnersContract.PartnersPresenter {

    private Context mContext;
    private PartnersContract.PartnersView view;

    public LinkSpacePartnersPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(PartnersContract.PartnersView view) {
        this.view = view;
    }

    @Override
    public void loadPartners(final String spaceId, String key, final int page, int size, final boolean loadMore, final boolean hasMore) {
        // Page 1 shows no loading indicator here; every other page does, e.g. page 2 during a
        // load-more.
        if (page != 1) {
            view.showLoading();
        }
        LinkSpaceGetPartnersRequest request = new LinkSpaceGetPartnersRequest(new Response.ResponseCallback<List<PartnerInfo>>() {
            @Override
            protected void onError(NetworkException e) {
                ToastUtils.showToast(mContext, e.getErrorMessage());
                // The load-more state is reported as failed, using the same loadMore flag the
                // caller passed in.
                view.showLoadMoreState(loadMore, false);
            }

            @Override
            protected void onSuccess(List<PartnerInfo> partners) {
                // Any page number of 1 or less, including 0, counts as the first page.
                boolean isFirstPage = page <= 1;
                // A null or empty result still goes to showPartners; showEmpty follows only on
                // the first page.
                if (partners == null || partners.isEmpty()) {
                    view.showLoadMoreState(loadMore, true);
                    view.showPartners(partners, hasMore, isFirstPage);
                    if (isFirstPage) {
                        view.showEmpty();
                    }
                } else {
                    view.showLoadMoreState(loadMore, true);
                    view.showPartners(partners, hasMore, isFirstPage);
                }
            }
        });

        request.setSpaceId(spaceId);
        request.setKey(key);
        request.setPage(page);
        request.setSize(size);

        NetworkManager.getInstance().enqueue(request);
    }
}
