/*
 * Loads every link space in one network request, keeps the result, and filters that kept list in
 * memory when the user searches, handing each outcome to the attached view. attachView must run
 * before loadAllSpaces or search, because both reach the view without a null check. A search made
 * before a load has finished sees no list and shows nothing.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetAllRequest;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class LinkSpaceListPresenter implements SpaceListContract.SpaceListPresenter {

    private Context mContext;
    /**
     * Last list returned by loadAllSpaces; search reads it and never changes it.
     */
    private List<SpaceInfo> spaces;
    private SpaceListContract.SpaceListView view;

    public LinkSpaceListPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(SpaceListContract.SpaceListView view) {
        this.view = view;
    }

    @Override
    public void loadAllSpaces() {
        LinkSpaceGetAllRequest request = new LinkSpaceGetAllRequest(new Response.ResponseCallback<List<SpaceInfo>>() {
            @Override
            protected void onError(NetworkException e) {
                // On failure only a toast appears: the view is not called and the stored list
                // keeps its earlier value.
                ToastUtils.showToast(mContext, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<SpaceInfo> result) {
                spaces = result;
                view.showSpaces(spaces, false);
            }
        });

        request.setKey("");
        request.setPage(1);
        // Key "" with page 1 and size 10000 requests up to 10000 spaces as a single page; later
        // searches only ever see what this one page returned.
        request.setSize(10000);

        NetworkManager.getInstance().enqueue(request);
    }

    @Override
    public void search(String keyword) {
        List<SpaceInfo> searchSpaces = null;
        boolean isSearch = false;
        // A null or empty stored list gives showSpaces(null, false).
        if (spaces != null && !spaces.isEmpty()) {
            if (TextUtils.isEmpty(keyword)) {
                searchSpaces = spaces;
            } else {
                searchSpaces = new ArrayList<>();
                for (int i = 0; i < spaces.size(); i++) {
                    SpaceInfo info = spaces.get(i);
                    if (!TextUtils.isEmpty(info.getSpaceName()) && info.getSpaceName().contains(keyword)) {
                        searchSpaces.add(info);
                    }
                }
                isSearch = true;
            }
        }
        view.showSpaces(searchSpaces, isSearch);
    }
}
