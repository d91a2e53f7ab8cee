/*
 * Drives a tabbed, paged CRM contact list by passing view actions to a CRMContactModel and turning
 * the model's callbacks into visibility changes on the view. start() hides every section, shows a
 * loading dialog and asks the model to check the organization. onOrgChecked then closes the
 * screen, shows progress, or selects tab 0. selectTab either reuses a tab's data or requests its
 * first page, whose result arrives in onDataLoaded. refresh() replaces the model and runs that
 * sequence again.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.renhe.yzj.R;
import com.galvonex.domain.CrmItem;
import com.galvonex.ui.model.CRMContactModel;
import com.galvonex.ui.search.CrmCustomerSearchActivity;
import com.galvonex.web.ui.WebLauncher;

public class CrmContactPresenter implements CrmContactContract.Presenter {
   private CrmContactContract.View2 view;
   private CRMContactModel crmModel;
   /**
    * Reads crmModel through the presenter, so after refresh() this same listener sees the new
    * model.
    */
   private CRMContactModel.OnDataListener modelListener = new CRMContactModel.OnDataListener() {
      @Override
      public void onDataLoaded(boolean success, boolean isFirstReq, boolean isEnd) {

         // Only a first-page response hides the refresh indicator; every response sets the footer
         // to TheEnd or Idle from isEnd.
         if (isFirstReq) {
            view.hideRefresh();
         }
         view.setFooterState(isEnd ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

         if (success) {
            // Tab 0 with no items shows only the empty view, any other empty tab shows the
            // net-error view, and a tab with items shows header, content and bottom.
            if (crmModel.getCurrentCount() == 0) {
               if (crmModel.getCurrentIndex() == 0) {
                  view.setBottomVisible(false);
                  view.setTopVisible(false);
                  view.setContentVisible(false);
                  view.setNetErrorVisible(false);
                  view.setEmptyVisible(true);
               } else {
                  view.setEmptyVisible(false);
                  view.setEmptyVisible(false);
                  view.setBottomVisible(false);
                  view.setNetErrorVisible(true);
               }
            } else {
               view.setTopVisible(true);
               view.setContentVisible(true);
               view.setEmptyVisible(false);
               view.setBottomVisible(true);
               view.setNetErrorVisible(false);
            }
            view.hideLoading();
         } else {
            view.showToast(CollectionUtils2.getString(R.string.conn_timeout));
         }
      }

      @Override
      public void onFailed(String msg) {
         view.showToast(msg);
      }

      @Override
      public void onOrgChecked(boolean isOpen) {
         LoadingDialog.getInstance().dismiss();
         // When isOpen is true, a tip worded by isAdmin == 1 is shown and the activity finishes,
         // so the view's context must be an Activity.
         if (isOpen) {
            com.melvenix.android.util.TipDialogUtils.showTip((Activity) view.getContext(), Me.get().isAdmin == 1, "",
                    CollectionUtils2.getString(Me.get().isAdmin == 1 ? R.string.crm_set_org_admin : R.string.crm_set_org));
            ((Activity) view.getContext()).finish();
            return;
         }

         // A pending CRM change flag is consumed here: progress is shown and the flag is cleared,
         // so the next check selects tab 0 instead.
         if (HybridSupport.isCrmChanged()) {
            showProgress();
            HybridSupport.setCrmChanged(false);
         } else {
            selectTab(0);
         }
      }

      @Override
      public void onLoadingFinish() {
         view.hideLoading();
      }
   };

   public CrmContactPresenter(@NonNull CrmContactContract.View2 view) {
      this.view = view;
      initModel();
   }

   private void showProgress() {
      view.showProgress(true);
   }

   private void initModel() {
      crmModel = new CRMContactModel(view.getContext());
      crmModel.setListener(modelListener);
      view.showList(crmModel.getCurrentList());
   }

   /**
    * Clears all sections before the check so none shows stale state while the dialog is up.
    */
   private void loadData() {
      view.setBottomVisible(false);
      view.setTopVisible(false);
      view.setContentVisible(false);
      view.setNetErrorVisible(false);
      view.setEmptyVisible(false);
      LoadingDialog.getInstance().show(view.getContext(), R.string.xlistview_header_hint_loading);
      crmModel.checkOrg();
   }

   @Override
   public void refresh() {
      // Drops the old model along with every tab it loaded; the same listener is attached to a
      // fresh one.
      crmModel = null;
      crmModel = new CRMContactModel(view.getContext());
      crmModel.setListener(modelListener);
      start();
   }

   @Override
   public void loadMore() {
      view.setFooterState(LoadingFooter.State.Loading);
      crmModel.loadList(false);
   }

   @Override
   public void refreshList() {
      view.showLoadingMore();
      crmModel.loadList(true);
   }

   @Override
   public void resetTab() {
      view.showProgress(false);
      selectTab(0);
   }

   @Override
   public void openSearch(Context activity) {
      Intent intent = new Intent();
      intent.setClass(activity, CrmCustomerSearchActivity.class);
      activity.startActivity(intent);
   }

   @Override
   public void start() {
      loadData();
   }

   @Override
   public void openItem(int index) {
      // Negative indexes and an empty list are ignored, and an item with a blank appId opens
      // nothing.
      if (index < 0 || crmModel.getCurrentList().isEmpty()) {
         return;
      }

      CrmItem item = (CrmItem) crmModel.getCurrentList().get(index);
      String appId = item.appId;
      String urlParam = item.urlParam;

      if (!StringUtils2.isBlank(appId)) {
         WebLauncher.startAppWithUrl((Activity) view.getContext(), appId, urlParam);
      }

   }

   @Override
   public void selectTab(int index) {
      // Example: with tab 1 current and holding 5 items, selectTab(1) returns at once, but with 0
      // items it runs again.
      if (index == crmModel.getCurrentIndex() && crmModel.getCurrentCount() != 0) { // 当前tab已有数据时不重复请求
         return;
      }

      view.onTabChanged(index);
      crmModel.setCurrentIndex(index);
      // A tab that loaded before or holds items is shown from memory, with an empty one showing
      // the net-error view. Only an unloaded, empty tab requests data, and the list is handed to
      // the view at once either way.
      if (crmModel.isCurrentLoaded() || crmModel.getCurrentCount() != 0) {
         if (crmModel.getCurrentCount() == 0) {
            view.setBottomVisible(false);
            view.setNetErrorVisible(true);
         } else {
            view.setBottomVisible(true);
            view.setNetErrorVisible(false);
         }
      } else {
         view.setFooterState(LoadingFooter.State.Loading);
         crmModel.loadList(false);
      }
      view.showList(crmModel.getCurrentList());
      view.hideLoading();
   }

   @Override
   public void dismissItem(int index) {
      if (index < 0 || crmModel.getCurrentList().isEmpty()) {
         return;
      }
      crmModel.removeItem(index);
   }

}
